/*
 * Saves the requested notification flag on the executor scope, reads it back from the same store,
 * and hands that reloaded value to onSuccess on the mainThread scope. Any Exception from save or
 * load instead goes to onError, also on mainThread.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleNotifications(
    private val callback: ReadNotificationEnabled.NotificationCallback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val notificationRepository: ValueStore<Boolean>,
    private val enabled: Boolean
) : Performable {
    override fun perform() {
        executor.launch {
            try {
                notificationRepository.save(enabled)
                // Report the stored value, not the requested one
                val isEnabled = notificationRepository.load()!!

                mainThread.launch {
                    callback.onSuccess(isEnabled)
                }
            } catch (exception: Exception) {
                mainThread.launch {
                    callback.onError(exception)
                }
            }
        }
    }
}
