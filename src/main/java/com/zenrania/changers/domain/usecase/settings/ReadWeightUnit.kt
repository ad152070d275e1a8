/*
 * Loads the stored weight unit inside the executor scope, then hands it to the callback through
 * the main-thread scope. If the load fails, the callback gets the error instead. Each perform call
 * starts its own independent load.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReadWeightUnit(
    private val callback: WeightUnitCallback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val repository: WeightUnitStore
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                val unit: WeightUnit = repository.load()
                mainThread.launch {
                    callback.onWeightUnitChanged(unit)
                }
            } catch (throwable: Throwable) {
                mainThread.launch {
                    callback.onError(throwable)
                }
            }
        }
    }
}
