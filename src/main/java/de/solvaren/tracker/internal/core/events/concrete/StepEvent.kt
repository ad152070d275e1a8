/*
 * Holds a step reading, with its count and accuracy, at a given time. Only the count goes into
 * properties, and accuracy is used only for equality, hashing and toString.
 */
package de.solvaren.tracker.internal.core.events.concrete

import de.solvaren.tracker.internal.core.events.BaseEvent

class StepEvent(
    override val trackedAtMs: Long,
    private val count: Float,
    private val accuracy: Int,
) : BaseEvent {
    override val type: BaseEvent.Type = BaseEvent.Type.Step
    override val properties: Map<String, Any> = mapOf("count" to count)

    /**
     * The gap is signed: this at 1000 ms and other at 5000 ms gives -4000, which passes any limit
     * of zero or more.
     */
    fun isWithin(other: StepEvent, limitMs: Long): Boolean {
        return (trackedAtMs - other.trackedAtMs) <= limitMs
    }

    override fun equals(other: Any?): Boolean {
        return (this === other) || (
                other is StepEvent &&
                        trackedAtMs == other.trackedAtMs &&
                        count.compareTo(other.count) == 0 &&
                        accuracy == other.accuracy
                )
    }

    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + accuracy
        return result
    }

    override fun toString(): String {
        return "Step(trackedAtMs=" + trackedAtMs + ", count=" + count + ", accuracy=" + accuracy + ")"
    }
}
