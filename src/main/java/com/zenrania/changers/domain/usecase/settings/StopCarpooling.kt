/*
 * Turns carpooling off for car activity in the same way as enabling it: perform runs on the
 * executor scope, saves a single MobilitySettings with pooling disabled, then reports the saved
 * value or the caught Throwable to the callback on the mainThread scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StopCarpooling(
    val callback: Callback,
    val executor: CoroutineScope,
    val mainThread: CoroutineScope,
    val repository: ValueStore<List<MobilitySettings>>,
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                // Quantity and percentage are null rather than zero, so the saved entry carries no
                // pooling figures at all.
                val change = MobilitySettings(
                    poolingEnabled = false,
                    poolingQuantity = null,
                    poolingPercentage = null,
                    activityTypeId = TransactionType.ACTIVITY_CAR.code
                )

                repository.save(listOf(change))

                mainThread.launch {
                    callback.onSuccess(change)
                }
            } catch (ex: Throwable) {
                mainThread.launch {
                    callback.onError(ex)
                }
            }
        }
    }

    interface Callback {
        fun onSuccess(carSettings: MobilitySettings)
        fun onError(throwable: Throwable)
    }
}
