/*
 * Groups a user's email and push notification settings; email may be absent.
 */
package com.zenrania.changers.domain.model.notification

data class NotificationPreferences(
    val email: List<EmailNotification>?,
    val push: List<PushNotification>
)
