package de.solvaren.tracker.geo

/**
 * A position whose latitude and longitude GeoDistance reads as degrees.
 */
interface GeoPoint {

    val longitude: Double
    val latitude: Double

}
