// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {
    ConfigClient() {
    }

    /** Revokes the granted data types and ends all subscriptions. */
    public Task<Void> disableFit() {
        FitnessDevice.disableFit();
        return Tasks.forResult(null);
    }
}
