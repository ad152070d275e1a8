/*
 * Wraps an EventLevel state observed at a given time as a MachineState event. Equality, hashing
 * and toString use the time and the state object itself.
 */
package de.solvaren.tracker.internal.core.events.concrete

import de.solvaren.tracker.events.level.EventLevel
import de.solvaren.tracker.internal.core.events.BaseEvent

class MachineStateEvent(
    override val trackedAtMs: Long,
    private val state: EventLevel
) : BaseEvent {
    override val type: BaseEvent.Type = BaseEvent.Type.MachineState

    /**
     * Built once at construction from the state's runtime class name, so the map carries the kind
     * of state but none of its data.
     */
    override val properties: Map<String, Any> = mapOf(
        "state" to state.javaClass.simpleName,
    )

    override fun equals(other: Any?): Boolean {
        return (this === other) || (
                other is MachineStateEvent && trackedAtMs == other.trackedAtMs && state == other.state
                )
    }

    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "MachineStateEvent(trackedAtMs=" + trackedAtMs + ", state=" + state + ")"
    }
}
