// Stand-in for Google Play services under Robolectric (no services process): see PlayServicesDevice.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        PlayServicesDevice.requireLocationPermission(context);
        return Tasks.forResult(PlayServicesDevice.getLastLocation());
    }

    /**
     * Each fed location reaches the callback on the given looper; without one, on the calling
     * thread's looper, else the main looper. The intervals of the request are not waited for.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        PlayServicesDevice.requireLocationPermission(context);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        PlayServicesDevice.addLocationCallback(callback, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        PlayServicesDevice.removeLocationCallback(callback);
        return Tasks.forResult(null);
    }
}
