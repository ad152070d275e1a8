/*
 * Sends the unread part of a given notification list to the server as read, doing the blocking
 * WebApi call in backgroundScope and then posting the outcome to Callback on foregroundScope. Both
 * callbacks receive the full original list, so the caller can update every item it passed in,
 * including those already read.
 */
package com.zenrania.changers.domain.usecase.notification

import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException

class MarkNotificationsAsRead(
    private val callback: Callback,
    private val backgroundScope: CoroutineScope,
    private val foregroundScope: CoroutineScope,
    private val notifications: List<Notification>,
    private val webApi: WebApi
) : Performable {

    override fun perform() {
        backgroundScope.launch {
            try {
                // read != true keeps both false and null flags, so an item whose read state is
                // unknown is still sent. For [true, false, null], two items go to markAsRead. An
                // empty result is still passed to the WebApi.
                val unreadNotifications = notifications.filter { it.read != true }
                webApi.markAsRead(unreadNotifications)
                foregroundScope.launch {
                    callback.onSuccess(notifications)
                }
            } catch (t: Throwable) {
                foregroundScope.launch {
                    callback.onError(notifications, t)
                }
            }
        }
    }

    interface WebApi {
        @Throws(IOException::class)
        fun markAsRead(notifications: List<Notification>)
    }

    interface Callback {
        fun onSuccess(notifications: List<Notification>)
        fun onError(notifications: List<Notification>, t: Throwable)
    }
}
