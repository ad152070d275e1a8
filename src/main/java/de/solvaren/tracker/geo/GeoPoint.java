/*
 * Read-only latitude and longitude, which GeoDistance treats as degrees.
 */
package de.solvaren.tracker.geo;

public interface GeoPoint {

    double getLongitude();
    double getLatitude();

}
