// Stand-in for Google Play services under Robolectric (no services process): see PlayServicesDevice.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Forwards to PlayServicesDevice and returns a completed Task, checking no permission, unlike Play
 * services.
 */
public class ActivityRecognitionClient {
    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        PlayServicesDevice.addTransitionUpdates(context, request, pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        PlayServicesDevice.removeTransitionUpdates(pendingIntent);
        return Tasks.forResult(null);
    }
}
