/*
 * Names a wake lock and limits its hold time in milliseconds.
 */
package de.solvaren.tracker.device

data class WakeLockSettings(val tag: String, val timeoutMs: Long)
