package de.solvaren.tracker.foregroundservice

import android.app.Notification

/**
 * A bound service that runs in the foreground with the tracking notification while it is shown.
 */
interface ForegroundService {

    fun showNotification(notification: Notification)

    fun removeNotification()
}
