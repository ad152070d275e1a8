/*
 * Bus payload wrapping a single android.location.Location fix for subscribers.
 */
package de.solvaren.tracker.bus

import android.location.Location

data class LocationBusEvent(val location: Location)
