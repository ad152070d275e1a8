package de.solvaren.tracker

/**
 * Tracking started by itself, e.g. after the missing permission was granted.
 */
data class AutoStartEvent(val reason: Reason) : Event
