package de.solvaren.tracker

import android.location.Location

/**
 * A location fix recorded while tracking.
 */
data class LocationEvent(val location: Location) : Event
