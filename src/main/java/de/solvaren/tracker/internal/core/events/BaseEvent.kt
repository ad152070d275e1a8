/*
 * Sets the shape every tracked event shares: a type tag, a capture time in milliseconds and a
 * property map describing the event.
 */
package de.solvaren.tracker.internal.core.events

import kotlinx.serialization.Serializable

interface BaseEvent {
    val type: Type
    val trackedAtMs: Long
    val properties: Map<String, Any>

    @Serializable
    enum class Type(private val isInternal: Boolean = false) {
        Acceleration,
        AndroidActivityTransition,
        Battery,
        BatterySettings,
        Connectivity,
        Debug,
        GeofenceCreate,
        GeofenceTrigger,
        ToggleStandby,
        ToggleTracking,
        Waypoint,

        // Intern
        Cluster(true),
        MachineState(true),
        Step(true),
        Transmission(true),
        Work(true),
    }
}
