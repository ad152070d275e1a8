/*
 * Bound service that the foreground-service connection uses to show or remove the tracker's
 * foreground notification. Dependencies are field-injected in onCreate, the binder hands out the
 * service itself, and it never restarts itself after being killed.
 */
package de.solvaren.tracker.internal.services.state

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import de.solvaren.tracker.device.NotificationChannelChecker
import de.solvaren.tracker.entry.TrackerComponentHolder
import de.solvaren.tracker.foregroundservice.ForegroundService
import de.solvaren.tracker.foregroundservice.ForegroundServiceBinder
import de.solvaren.tracker.clock.SyncedClock
import javax.inject.Inject

class StateForegroundService : Service(), ForegroundService {

    @Inject
    lateinit var notificationServiceManager: NotificationChannelChecker

    @Inject
    lateinit var timeController: SyncedClock

    /**
     * Both getters read injected fields on every access, so they fail if used before onCreate has
     * run the injection.
     */
    private val notificationId: Int
        get() = notificationServiceManager.notificationId
    private val notificationTime: Long
        get() = timeController.getSourceEpoch()

    /**
     * Stamps the notification with the synced clock's epoch time, then promotes the service to the
     * foreground under the checker's notification id.
     */
    override fun showNotification(notification: Notification) {
        notification.`when` = notificationTime
        startForeground(notificationId, notification)
    }

    private val binder: LocalBinder = LocalBinder()

    internal inner class LocalBinder : Binder(), ForegroundServiceBinder {
        override val service: ForegroundService
            get() = this@StateForegroundService
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Field injection happens here, so the lateinit fields are unset until onCreate runs.
        TrackerComponentHolder.getTracker().inject(this)
    }

    override fun removeNotification() {
        // Passing true also removes the notification when the service leaves the foreground.
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY
    }

}
