/*
 * A GeoPoint that also reports a timestamp as a long.
 */
package de.solvaren.tracker.geo;

public interface TimedGeoPoint extends GeoPoint {

    long getTimestamp();

}
