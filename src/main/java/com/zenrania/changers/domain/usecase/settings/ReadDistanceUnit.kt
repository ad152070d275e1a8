/*
 * Reads the stored distance unit away from the calling thread and hands either the unit or the
 * failure to a DistanceUnitCallback. Each perform call starts one independent load and keeps no
 * state between calls.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReadDistanceUnit(
    private val callback: DistanceUnitCallback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val repository: DistanceUnitStore
) : Performable {

    // Loads on the executor scope and reports the result or failure on the main thread scope.
    override fun perform() {
        executor.launch {
            try {
                val unit: DistanceUnit = repository.load()
                // The result goes through a separate launch on mainThread, so the callback runs in
                // that scope and not on the executor.
                mainThread.launch { callback.onDistanceUnitChanged(unit) }
            } catch (ex: Throwable) {
                mainThread.launch { callback.onError(ex) }
            }
        }
    }
}
