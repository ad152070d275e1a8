/*
 * Reads a stored Boolean flag in the background and reports it through its own Callback interface.
 * The flag is loaded on the executor scope, and the outcome is posted on the main thread scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReadSolvaRenAutoDefine(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val repository: ValueStore<Boolean>
) : Performable {

    // Loads on the executor scope; a missing value is reported as an error on the main thread scope.
    override fun perform() {
        executor.launch {
            try {
                // The !! turns a null load into a NullPointerException, which the catch below
                // sends to onError.
                val autoDefine: Boolean = repository.load()!!
                mainThread.launch { callback.onResult(autoDefine) }
            } catch (ex: Throwable) {
                mainThread.launch { callback.onError(ex) }
            }
        }
    }

    /**
     * A perform call that runs to its end triggers one of these two methods.
     */
    interface Callback {
        fun onResult(autoDefine: Boolean)
        fun onError(throwable: Throwable)
    }
}
