/*
 * Reads the stored analytics flag from repository on the executor scope and reports it to the
 * Callback on mainThread. Any failure goes to onError instead.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReadAnalytics(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val repository: ValueStore<Boolean>
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                // If load returns null, !! throws a NullPointerException that the catch below
                // turns into onError, so onSuccess only ever receives a non-null Boolean.
                val analyticsEnabled = repository.load()!!
                mainThread.launch {
                    callback.onSuccess(analyticsEnabled)
                }
            } catch (t: Throwable) {
                // Errors are posted to mainThread just as successes are, so both callbacks run on
                // the same scope.
                mainThread.launch {
                    callback.onError(t)
                }
            }
        }
    }

    /**
     * On success, the callback's onSuccess method will be called.
     */
    interface Callback {

        /**
         * Called when the action has finished successfully.
         */
        fun onSuccess(analyticsEnabled: Boolean)

        /**
         * Called when an error occurred.
         */
        fun onError(throwable: Throwable)
    }
}
