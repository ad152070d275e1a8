/*
 * Enables carpooling for car activity: perform launches on the executor scope, builds one
 * MobilitySettings with pooling on and the given people and share, saves it as a one-element list,
 * then posts that value or any thrown error to the callback via the mainThread scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SetCarpooling(
    val callback: Callback,
    val executor: CoroutineScope,
    val mainThread: CoroutineScope,
    val repository: ValueStore<List<MobilitySettings>>,
    val people: Int,
    val share: Int,
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                val change = MobilitySettings(
                    poolingEnabled = true,
                    poolingQuantity = people,
                    poolingPercentage = share,
                    activityTypeId = TransactionType.ACTIVITY_CAR.code
                )

                // onSuccess is scheduled only after save returns normally; if save throws, the
                // success step is skipped and the catch block reports the error instead.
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
