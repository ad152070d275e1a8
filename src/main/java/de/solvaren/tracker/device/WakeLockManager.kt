/*
 * Keeps one partial wake lock and releases the previous one before each new acquire.
 */
package de.solvaren.tracker.device

import android.os.PowerManager

import javax.inject.Inject

class WakeLockManager @Inject constructor(
    private val powerManager: PowerManager
) {
    private var wakeLock: PowerManager.WakeLock? = null

    fun release() {
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }

    fun acquire(wakeLockSettings: WakeLockSettings) {
        // Releasing first stops the old lock from staying held after its reference is replaced.
        release()

        wakeLock = powerManager
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockSettings.tag)

        this.wakeLock?.acquire(wakeLockSettings.timeoutMs)
    }
}
