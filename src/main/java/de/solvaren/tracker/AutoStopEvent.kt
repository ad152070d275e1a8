package de.solvaren.tracker

/**
 * Tracking stopped by itself, e.g. because a permission was revoked.
 */
data class AutoStopEvent(val reason: Reason) : Event
