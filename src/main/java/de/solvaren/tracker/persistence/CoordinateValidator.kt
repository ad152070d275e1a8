package de.solvaren.tracker.persistence

/**
 * Range checks for coordinates in degrees; NaN fails both.
 */
object CoordinateValidator {

    @JvmStatic
    fun isValidLatitude(latitude: Double): Boolean = latitude in -90.0..90.0

    @JvmStatic
    fun isValidLongitude(longitude: Double): Boolean = longitude in -180.0..180.0
}
