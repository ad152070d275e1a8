/*
 * Immutable value holder for a coordinate pair; the copy constructor takes over another GeoPoint's
 * values.
 */
package de.solvaren.common.models.events.base;

/**
 * Representation of a geographic position by {@code latitude} and {@code longitude}.
 */
public final class Position implements GeoPoint {

    private final double latitude;
    private final double longitude;

    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Both coordinates are read once, so later changes to geoPoint are not reflected here; a null
     * geoPoint throws NullPointerException.
     */
    public Position(GeoPoint geoPoint) {
        this.latitude = geoPoint.getLatitude();
        this.longitude = geoPoint.getLongitude();
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
}
