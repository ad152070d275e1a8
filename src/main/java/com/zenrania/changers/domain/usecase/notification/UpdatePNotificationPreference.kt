/*
 * Saves the given preference through the store on the background scope, then has the store fetch
 * fresh values, and reports the outcome to the callback on the main scope.
 */
package com.zenrania.changers.domain.usecase.notification

import com.zenrania.changers.domain.model.notification.NotificationPrefsResponse
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpdatePNotificationPreference(
        private val callback: UpdateCallback,
        private val executor: CoroutineScope,
        private val mainThread: CoroutineScope,
        private val repository: ValueStore<NotificationPrefsResponse>,
        private val push: NotificationPrefsResponse
) : Performable {

    interface UpdateCallback {
        fun onSuccess()

        fun onError(throwable: Throwable)
    }

    override fun perform() {
        executor.launch {
            try {
                repository.save(push)
                // Runs only after save returns, so a failed save skips the fetch and goes straight
                // to onError.
                repository.fetchFresh()
                mainThread.launch {
                    callback.onSuccess()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception from either store call reaches onError.
                mainThread.launch {
                    callback.onError(e)
                }

            }
        }
    }
}
