/*
 * Carries an upload outcome as a Transmission-typed event whose only property is the success flag.
 * Equality, hash and text form all use the timestamp and the flag. So two outcomes at the same
 * millisecond with the same result compare equal.
 */
package de.solvaren.tracker.internal.core.events.concrete

import de.solvaren.tracker.internal.core.events.BaseEvent

/**
 * Records when an upload was answered and whether it succeeded.
 */
class TransmissionTimestampEvent(
    override val trackedAtMs: Long,
    private val success: Boolean
) : BaseEvent {
    override val type: BaseEvent.Type = BaseEvent.Type.Transmission
    override val properties: Map<String, Any> = mapOf(
        "success" to success,
    )

    override fun equals(other: Any?): Boolean {
        return (this === other) || (
                other is TransmissionTimestampEvent &&
                        trackedAtMs == other.trackedAtMs &&
                        success == other.success
                )
    }

    /**
     * Uses the same two fields as equals, so equal events hash alike.
     */
    override fun hashCode(): Int = 31 * trackedAtMs.hashCode() + success.hashCode()

    override fun toString(): String {
        return "TransmissionTimestampEvent(trackedAtMs=" + trackedAtMs + ", success=" + success + ")"
    }
}
