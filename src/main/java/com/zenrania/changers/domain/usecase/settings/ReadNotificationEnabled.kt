/*
 * Reads the stored notification-enabled flag on the executor scope and reports it through
 * NotificationCallback on the mainThread scope, so a success and any thrown error reach separate
 * callback methods.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReadNotificationEnabled(
    private val callback: NotificationCallback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val notificationEnabledRepository: ValueStore<Boolean>
) : Performable {

    interface NotificationCallback {

        fun onSuccess(notificationEnabled: Boolean)
        fun onError(throwable: Throwable)
    }

    override fun perform() {
        executor.launch {
            try {
                // If the store returns null, !! throws a NullPointerException, and the catch below
                // routes it to onError instead of onSuccess.
                val notificationEnabled = notificationEnabledRepository.load()!!
                mainThread.launch {
                    callback.onSuccess(notificationEnabled)
                }
            } catch (e: Throwable) {
                mainThread.launch {
                    callback.onError(e)
                }
            }
        }
    }
}
