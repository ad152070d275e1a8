/*
 * Saves the requested analytics flag on the executor scope and reports the outcome on the
 * mainThread scope. Success echoes the requested value back without reloading it from the store.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleAnalytics(
    private val callback: ReadAnalytics.Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val repository: ValueStore<Boolean>,
    private val enabled: Boolean
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                repository.save(enabled)

                mainThread.launch {
                    callback.onSuccess(enabled)
                }
            } catch (exception: Exception) {
                // Only a failure inside save reaches this branch, and the callback is still
                // delivered on mainThread.
                mainThread.launch {
                    callback.onError(exception)
                }
            }
        }
    }

}
