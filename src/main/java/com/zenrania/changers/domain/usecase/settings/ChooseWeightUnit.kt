/*
 * Saves a newly chosen weight unit on the executor scope and reports the result on the main scope:
 * onWeightUnitChanged after a successful store, onError if it throws.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChooseWeightUnit(
    private val callback: WeightUnitCallback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val repository: WeightUnitStore,
    private val newUnit: WeightUnit,
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                repository.setWeightUnit(newUnit)
                // This is reached only when setWeightUnit returns without throwing, so the
                // callback never reports a unit that failed to save.
                mainThread.launch {
                    callback.onWeightUnitChanged(newUnit)
                }
            } catch (throwable: Throwable) {
                mainThread.launch {
                    callback.onError(throwable)
                }
            }
        }
    }
}
