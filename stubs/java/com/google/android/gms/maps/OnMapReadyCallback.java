// This project's replacement for the Google Maps SDK under Robolectric (the SDK is not served).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
