/*
 * Records standby being switched on or off together with its cause, as a serializable event whose
 * keys carry a toggle_standby prefix. The type and properties values are fixed at construction and
 * not serialized.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("ToggleStandby")
@Serializable
public class ToggleStandby(
    @SerialName("tracked_at_ms")
    public override val trackedAtMs: Long,
    @SerialName("toggle_standby_state")
    public val state: Boolean,
    @SerialName("toggle_standby_reason")
    public val reason: Reason
) : Event {
    @Transient
    public override val type: BaseEvent.Type = BaseEvent.Type.ToggleStandby
    /**
     * Reason is stored as its enum name string, so CLUSTER becomes "CLUSTER".
     */
    @Transient
    public override val properties: Map<String, Any> = mapOf(
        "state" to state,
        "reason" to reason.name
    )

    @Serializable
    public enum class Reason {
        ACTIVITY_TRANSITION,
        CLUSTER,
        GEOFENCE,
        STEPS,
        RESTART
    }

    override fun equals(other: Any?): Boolean = this === other || (other is ToggleStandby &&
        trackedAtMs == other.trackedAtMs &&
        state == other.state &&
        reason == other.reason)

    /**
     * Mirrors equals over the same three fields; the Boolean folds in as 1 or 0, so two events
     * with equal time and reason but opposite states hash differently.
     */
    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + (if (state) 1 else 0)
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String = "ToggleStandby(trackedAtMs=$trackedAtMs, state=$state, reason=$reason)"
}
