/*
 * Verifies that the channel named by a notification is registered with NotificationManager, and
 * throws IllegalStateException when it is missing. The check is skipped when
 * buildManager.isAtLeastOreo() returns false.
 */
package de.solvaren.tracker.device

import android.app.Notification
import android.app.NotificationManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationChannelChecker @Inject constructor(
    private val notificationManager: NotificationManager,
    private val buildManager: BuildManager
) {

    val notificationId = 668466824

    /**
     * Checks that the notification's channel has been created.
     */
    fun ensureChannelExists(notification: Notification) {

        // Channels and Notification.channelId exist only from API 26, so older versions pass
        // without a check.
        if (!buildManager.isAtLeastOreo()) {
            return
        }

        val channelId: String? = notification.channelId

        val notificationChannel = notificationManager.getNotificationChannel(notification.channelId)

        if (notificationChannel == null) {
            val errorMessage = String.format("Notification channel '%s' must be created first.", channelId)
            throw IllegalStateException(errorMessage)
        }
    }
}
