package de.solvaren.tracker

/**
 * Why tracking was started or stopped automatically.
 */
enum class Reason {
    LOCATION_SERVICE,
    PERMISSION
}
