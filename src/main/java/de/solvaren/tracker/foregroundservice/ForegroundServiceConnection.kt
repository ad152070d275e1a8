/*
 * Binds an Android service, and while it is connected shows the service's notification and holds a
 * wake lock using the settings given to bind. bind records the settings before the bound check, so
 * a later bind replaces them without rebinding. The connection callbacks start or stop the
 * foreground notification and acquire or release the lock. unbind releases the lock even when
 * nothing is bound.
 */
package de.solvaren.tracker.foregroundservice

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import de.solvaren.tracker.Settings
import de.solvaren.tracker.device.WakeLockManager
import de.solvaren.tracker.device.WakeLockSettings

import javax.inject.Inject

class ForegroundServiceConnection @Inject constructor(
    private val application: Application,
    private val settings: Settings,
    private val wakeLockManager: WakeLockManager
) {

    private var bound: Boolean = false
    private var serviceHandle: ForegroundService? = null
    private var wakeLockSettings: WakeLockSettings? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as? ForegroundServiceBinder
                ?: throw IllegalStateException("Invalid ForegroundServiceBinder.")
            startForeground(binder)
            // bind stores wakeLockSettings before it calls bindService, so the value is non-null
            // on any connection made through bind.
            val settings = wakeLockSettings
                ?: throw IllegalStateException("Invalid WakeLock settings.")
            wakeLockManager.acquire(settings)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            wakeLockManager.release()
            stopForeground()
        }
    }

    private fun stopForeground() {
        bound = false
        serviceHandle?.let { it.removeNotification() }
        serviceHandle = null
    }

    private fun startForeground(binder: ForegroundServiceBinder) {
        serviceHandle = binder.service
        serviceHandle?.let { it.showNotification(settings.notification) }
        bound = true
    }

    fun bind(serviceIntent: Intent, wakeLockSettings: WakeLockSettings) {
        this.wakeLockSettings = wakeLockSettings
        if (bound) {
            return
        }

        // bound takes the result of bindService, so a failed bind leaves it false and a later bind
        // tries again.
        bound = application.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
    }

    fun unbind() {
        wakeLockManager.release()
        if (!bound) {
            return
        }

        stopForeground()
        application.unbindService(connection)
    }
}
