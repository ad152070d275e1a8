/*
 * Read-only access to a latitude and longitude pair as doubles.
 */
package de.solvaren.common.models.events.base;

public interface GeoPoint {
    double getLatitude();
    double getLongitude();
}
