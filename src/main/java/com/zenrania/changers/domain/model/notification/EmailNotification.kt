/*
 * One email notification setting: whether a type is enabled on a channel.
 */
package com.zenrania.changers.domain.model.notification

data class EmailNotification(
    val enabled: Boolean,
    val type: String,
    val channel: String
)
