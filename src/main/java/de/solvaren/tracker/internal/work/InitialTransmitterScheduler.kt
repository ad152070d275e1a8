/*
 * Schedules one run of InitialTransmitterWorker five seconds after the call, as unique named work,
 * so repeated calls never queue duplicates.
 */
package de.solvaren.tracker.internal.work

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scheduler for initial transmission.
 */
@Singleton
class InitialTransmitterScheduler @Inject constructor(
    private val workManager: WorkManager,
) {
    /**
     * Enqueues one initial transmission, preceded by a 5-second delay.
     */
    fun scheduleInitialTransmit() {
        val transmitWorker = OneTimeWorkRequestBuilder<InitialTransmitterWorker>()
            .setInitialDelay(5, TimeUnit.SECONDS)
            .build()
        // REPLACE cancels any pending or running work under this name, so only the latest request
        // runs and its five-second delay starts over.
        workManager.enqueueUniqueWork(
            WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            transmitWorker
        )
    }

    companion object {
        /**
         * Unique-work key shared by enqueueing and any cancellation by name.
         */
        const val WORK_NAME = "solvaren_tracker_initial_transmitter_work"
    }
}
