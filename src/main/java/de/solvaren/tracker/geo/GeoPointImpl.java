/*
 * Immutable, serializable point; the copy constructor takes the current values of any GeoPoint.
 */
package de.solvaren.tracker.geo;

import java.io.Serializable;

public class GeoPointImpl implements GeoPoint, Serializable {

    /**
     * Declared explicitly so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 3349682934407388093L;
    private final double latitude;
    private final double longitude;

    /**
     * The argument order is latitude first, then longitude, which is the reverse of the getter
     * order in GeoPoint.
     */
    public GeoPointImpl(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
    @Override
    public double getLatitude() {
        return latitude;
    }

    public GeoPointImpl(GeoPoint geoPoint) {
        this.latitude = geoPoint.getLatitude();
        this.longitude = geoPoint.getLongitude();
    }

}
