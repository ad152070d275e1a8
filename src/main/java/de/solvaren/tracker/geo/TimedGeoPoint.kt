package de.solvaren.tracker.geo

/**
 * A GeoPoint that also carries a timestamp.
 */
interface TimedGeoPoint : GeoPoint {

    val timestamp: Long

}
