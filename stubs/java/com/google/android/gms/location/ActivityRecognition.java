// Stand-in for Google Play services under Robolectric (no services process): see PlayServicesDevice.
package com.google.android.gms.location;

import android.content.Context;

public final class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
