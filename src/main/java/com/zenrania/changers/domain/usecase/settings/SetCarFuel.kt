/*
 * Builds a car mobility profile on the executor scope and saves it. It then reports either the
 * saved profile or the failure through the main-thread scope. Each perform call makes and saves a
 * new profile.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.carsettings.FuelType
import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves a car activity mobility profile holding the given fuel type and its consumption.
 */
class SetCarFuel(
    val callback: SetCarFuel.MobilitySettingsCallback,
    val executor: CoroutineScope,
    val mainThread: CoroutineScope,
    val repository: ValueStore<List<MobilitySettings>>,
    val cartype: FuelType,
    val consumption: Float
) : Performable {

    interface MobilitySettingsCallback {
        fun onSuccess(profile: MobilitySettings)
        fun onError(throwable: Throwable)
    }

    override fun perform() {
        executor.launch {
            try {
                val newProfile = MobilitySettings(
                    activityTypeId = TransactionType.ACTIVITY_CAR.code,
                    fuelTypeId = cartype.id,
                    fuelConsumption = consumption
                )

                // The list passed here holds only this profile; no profiles already in the store
                // are read or merged into it.
                repository.save(listOf(newProfile))
                mainThread.launch {
                    // This runs only after save returns without throwing, and it receives the same
                    // instance that was saved.
                    callback.onSuccess(newProfile)
                }
            } catch (e: Throwable) {
                // Failures from building the profile and from save both reach the callback through
                // this one branch.
                mainThread.launch { callback.onError(e) }
            }
        }
    }
}
