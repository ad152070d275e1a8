/*
 * Throttles events by their tracked timestamp. After configure sets a rate and a listener, submit
 * forwards an event only if 1000/rate ms have passed since the last forwarded one. reset detaches
 * the listener, so later submissions are dropped.
 */
package de.solvaren.tracker.events.throttle

import de.solvaren.tracker.internal.core.events.BaseEvent
import javax.inject.Inject

class RateLimiter @Inject constructor() {

    fun interface Listener {
        fun onEvent(event: BaseEvent)
    }

    private var listener: Listener? = null
    private var eventsPerSecond = 20
    /**
     * Sentinel meaning nothing has been emitted yet; it is tested separately because subtracting
     * it would overflow.
     */
    private var lastEmitTime = Long.MIN_VALUE
    private var minIntervalMs = computeIntervalMs()

    /**
     * Integer division: 20 per second gives 50 ms, and any rate above 1000 gives 0.
     */
    private fun computeIntervalMs(): Long = 1_000L / eventsPerSecond

    private fun hasNoPreviousEmission(): Boolean = lastEmitTime == Long.MIN_VALUE

    private fun isDue(event: BaseEvent): Boolean =
        event.trackedAtMs - lastEmitTime >= minIntervalMs

    fun configure(eventsPerSecond: Int, listener: Listener) {
        this.listener = listener
        this.eventsPerSecond = eventsPerSecond
        lastEmitTime = Long.MIN_VALUE
        minIntervalMs = computeIntervalMs()
    }

    fun submit(event: BaseEvent) {
        val currentListener = listener ?: return
        if (hasNoPreviousEmission() || isDue(event)) {
            lastEmitTime = event.trackedAtMs
            currentListener.onEvent(event)
        }
    }

    fun reset() {
        listener = null
    }
}
