/*
 * Bus payload delivering a list of GeofenceTrigger records in one event.
 */
package de.solvaren.tracker.bus

import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger

data class GeofenceTriggerBusEvent(
    val geofenceTriggerList: List<GeofenceTrigger>
)
