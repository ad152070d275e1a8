// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.auth.api.signin;

/** The account signed in on the device. */
public class GoogleSignInAccount {
}
