// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.fitness.FitnessDevice;
import com.google.android.gms.fitness.FitnessOptions;

import java.lang.reflect.Method;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return FitnessDevice.account();
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return FitnessDevice.hasPermissions(account, options);
    }

    /**
     * The device's consent screen accepts at once: the options are granted (to a device account
     * when nobody is signed in) and the activity gets RESULT_OK for requestCode, on the main looper.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions... options) {
        for (FitnessOptions option : options) {
            FitnessDevice.grant(option);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, new Intent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
