// This project's replacement for the Google Maps SDK under Robolectric (the SDK is not served):
// keeps the lines, markers and camera the app gives it and has its MapView draw them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.postInvalidate();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] added = new Marker[1];
        added[0] = new Marker(options, () -> {
            markers.remove(added[0]);
            view.postInvalidate();
        });
        markers.add(added[0]);
        view.postInvalidate();
        return added[0];
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply();
        view.postInvalidate();
    }

    /** Moves at once: there is no animation here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The lines drawn so far (this replacement's record for tests). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** The markers on the map (this replacement's record for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
