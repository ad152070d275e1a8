/*
 * Saves the auto-define flag on the executor scope, reads it back, and posts the result or any
 * throwable to the callback on the main-thread scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * [Performable] for set motion tag autodefine
 */
class WriteSolvaRenAutoDefine(
        private val callback: SolvaRenAutoDefineCallback,
        private val executor: CoroutineScope,
        private val mainThread: CoroutineScope,
        private val repository: ValueStore<Boolean>,
        private val autoDefine: Boolean
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                repository.save(autoDefine)
                // The callback gets the value read back from the store, not the autoDefine
                // argument. A null load fails the !! check and goes to onError.
                val loaded = repository.load()!!
                mainThread.launch { callback.onResult(loaded) }
            } catch (e: Throwable) {
                mainThread.launch { callback.onError(e) }
            }
        }
    }

    /**
     * Reusing ReadSolvaRenAutoDefine.Callback lets one observer handle both the read and the write
     * results.
     */
    interface SolvaRenAutoDefineCallback: ReadSolvaRenAutoDefine.Callback
}
