// This project's replacement for the Google Maps SDK under Robolectric (the SDK is not served):
// a marker image, kept as the drawable resource it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
