/*
 * Produces random UUID strings and a counter kept in TrackerState, which is read through
 * elapsedTime and written through setEndTime. nextSequence adds one and writes the result back,
 * and resetSequence writes 0, so the next call returns 1.
 */
package de.solvaren.tracker.internal.commons.identity

import de.solvaren.tracker.settings.TrackerState

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class IdGenerator @Inject constructor(private val session: TrackerState) {
    fun generateId(): String = UUID.randomUUID().toString()

    fun resetSequence() {
        session.setEndTime(0L)
    }

    fun nextSequence(): Long {
        val nextSequence = sequence + 1
        session.setEndTime(nextSequence)
        return nextSequence
    }

    /**
     * Gets the current sequence value stored in the session
     * */
    val sequence
        get() = session.elapsedTime
}
