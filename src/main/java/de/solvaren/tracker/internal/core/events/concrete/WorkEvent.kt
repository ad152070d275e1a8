/*
 * Records a named unit of work at a given time as a Work event, with the name as its only
 * property.
 */
package de.solvaren.tracker.internal.core.events.concrete

import de.solvaren.tracker.internal.core.events.BaseEvent

class WorkEvent(
    override val trackedAtMs: Long,
    private val name: String
) : BaseEvent {
    override val type: BaseEvent.Type = BaseEvent.Type.Work
    override val properties: Map<String, Any> = mapOf(
        "name" to name,
    )

    override fun equals(other: Any?): Boolean {
        return (this === other) || (
                other is WorkEvent &&
                        trackedAtMs == other.trackedAtMs &&
                        name == other.name
                )
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal events always give equal
        // hash codes.
        var result = trackedAtMs.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "WorkEvent(trackedAtMs=" + trackedAtMs + ", name=" + name + ")"
    }
}
