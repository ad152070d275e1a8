/*
 * Names of the notification types offered on each channel, email and push.
 */
package com.zenrania.changers.domain.model.notification

data class AvailableNotificationTypes(
    val email: List<String>,
    val push: List<String>
)
