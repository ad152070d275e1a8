// Stand-in for Google Play services under Robolectric (no services process): see PlayServicesDevice.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Forwards to PlayServicesDevice, checking no location permission, unlike Play services, which
 * needs fine location.
 */
public class GeofencingClient {
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        PlayServicesDevice.addGeofences(context, request, pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        PlayServicesDevice.removeGeofences(requestIds);
        return Tasks.forResult(null);
    }
}
