/*
 * One push setting: whether a given type is enabled on a channel.
 */
package com.zenrania.changers.domain.model.notification

data class PushNotification(val enabled: Boolean, val type: String, val channel: String)
