/*
 * Stores a new distance unit on the executor scope, then reports either that same unit or the
 * thrown error to the callback on the mainThread scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChooseDistanceUnit(
    private val callback: ChooseDistanceUnitCallback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val repository: DistanceUnitStore,
    private val newUnit: DistanceUnit
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                // onUnitChosen is reached only after this write returns. A throwing write skips it
                // and goes straight to onError.
                repository.setDistanceUnit(newUnit)
                mainThread.launch {callback.onUnitChosen(newUnit)}
            } catch (e: Throwable) {
                mainThread.launch {
                    callback.onError(e)
                }
            }

        }
    }

    interface ChooseDistanceUnitCallback {
        fun onUnitChosen(newUnit: DistanceUnit)
        fun onError(error: Throwable)
    }
}
