/*
 * Serializable event recording that an activity was entered or exited at a given time; type,
 * moving and properties are derived from these values and are not encoded.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("AndroidActivityTransition")
internal data class AndroidActivityTransition(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val activity: Activity,
    @SerialName("transition_type") val transition: Transition,
) : Event {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.AndroidActivityTransition

    // True for activities in which the device is moving.
    @Transient
    val moving: Boolean = (activity == Activity.WALKING || activity == Activity.RUNNING || activity == Activity.ON_BICYCLE || activity == Activity.IN_VEHICLE)

    /**
     * Enum values are stored by name, so IN_VEHICLE and ENTER become the strings "IN_VEHICLE" and
     * "ENTER".
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "activity" to activity.name,
        "transition" to transition.name,
    )

    /**
     * Enum constants are encoded by their names, so renaming one changes the serialized form.
     */
    @Serializable
    enum class Activity {
        STILL,
        WALKING,
        RUNNING,
        ON_BICYCLE,
        IN_VEHICLE,
        UNKNOWN;
    }

    @Serializable
    enum class Transition {
        ENTER,
        EXIT,
        UNKNOWN;
    }
}
