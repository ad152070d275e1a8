/*
 * Starts StateForegroundService by binding an intent for it through ForegroundServiceConnection
 * with a named wake-lock setting; stop releases that binding via unbind.
 */
package de.solvaren.tracker.internal.services.state

import android.app.Application
import android.content.Intent
import de.solvaren.tracker.device.WakeLockSettings
import de.solvaren.tracker.foregroundservice.ForegroundServiceConnection
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ForegroundServiceStarter @Inject constructor(
    private val application: Application,
    private val foregroundServiceConnector: ForegroundServiceConnection
) {

    private companion object

    fun start() {
        val intent = Intent(application, StateForegroundService::class.java)
        // The duration is 8 × 60 × 60 × 1000 = 28,800,000, which is eight hours if read as
        // milliseconds.
        val wakeLockSettings =
            WakeLockSettings("de.solvaren.tracker:StateWakeLock", 8L * 60 * 60 * 1000)
        foregroundServiceConnector.bind(intent, wakeLockSettings)
    }

    fun stop() {
        foregroundServiceConnector.unbind()
    }
}
