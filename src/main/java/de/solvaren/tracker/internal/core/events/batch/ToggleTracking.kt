/*
 * Records that tracking was switched on or off and why. The serial names fix the stored keys and
 * the type name. The type and properties values are derived for each instance and left out of
 * serialization.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("ToggleTracking")
data class ToggleTracking(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    @SerialName("toggle_tracking_state") val state: Boolean,
    @SerialName("toggle_tracking_reason") val reason: Reason,
) : Event {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.ToggleTracking
    /**
     * Stores the reason as its enum name, so PERMISSION becomes the string "PERMISSION", while
     * state stays a Boolean.
     */
    @Transient
    override val properties = mapOf(
        "state" to state,
        "reason" to reason.name,
    )

    @Serializable
    enum class Reason {
        FORCE,
        LOCATION_SERVICE,
        PERMISSION,
        UNKNOWN,
    }
}
