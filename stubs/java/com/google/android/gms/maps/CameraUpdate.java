// This project's replacement for the Google Maps SDK under Robolectric (the SDK is not served):
// a camera move, either to a point and zoom or to fit bounds into a width x height area.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this update; bounds get the largest zoom at which they fit (Web Mercator). */
    CameraPosition apply() {
        if (bounds == null) {
            return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double spanY = MapView.mercatorY(bounds.northeast.latitude) - MapView.mercatorY(bounds.southwest.latitude);
        double fitX = spanX > 0 ? (width - 2.0 * padding) / (spanX * MapView.TILE_SIZE) : Double.MAX_VALUE;
        double fitY = spanY > 0 ? (height - 2.0 * padding) / (spanY * MapView.TILE_SIZE) : Double.MAX_VALUE;
        double fit = Math.min(fitX, fitY);
        float fitZoom = fit <= 0 ? MIN_ZOOM : (float) (Math.log(fit) / Math.log(2));
        return new CameraPosition(bounds.getCenter(), Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fitZoom)));
    }
}
