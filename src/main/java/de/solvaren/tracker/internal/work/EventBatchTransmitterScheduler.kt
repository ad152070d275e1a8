package de.solvaren.tracker.internal.work

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import de.solvaren.tracker.settings.TrackerState
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.JvmOverloads

/**
 * Scheduler for [EventBatchTransmitterWorker] of the tracker library.
 *
 * @property workManager Worker scheduling engine
 * @property session Session used to check whether the worker was already started
 */
@Singleton
class EventBatchTransmitterScheduler @Inject constructor(
    private val workManager: WorkManager,
    private val session: TrackerState,
) {
    /**
     * Builds a request constraint based on the wifi only setting.
     *
     * @param wifiOnly if true, the worker is only run if wifi is available
     * @return the constraints for the worker
     */
    private fun buildConstraints(wifiOnly: Boolean): Constraints {
        return Constraints.Builder()
            .setRequiredNetworkType(
                if (wifiOnly) {
                    // Wifi-only is expressed as an unmetered network, so any unmetered connection
                    // satisfies it.
                    NetworkType.UNMETERED
                } else {
                    NetworkType.CONNECTED
                }
            )
            .build()
    }

    /**
     * Builds a request to send events periodically every 30 minutes.
     *
     * @return the periodic work request for the worker
     */
    private fun buildRequest(data: Data, constraints: Constraints): PeriodicWorkRequest {
        // Runs every 30 minutes, and each run may happen anywhere in the last 15 minutes of its
        // period, once the network constraint holds.
        return PeriodicWorkRequestBuilder<EventBatchTransmitterWorker>(
            30, TimeUnit.MINUTES,
            15, TimeUnit.MINUTES
        )
            .setInputData(data)
            .setConstraints(constraints)
            .build()
    }

    /**
     * Builds a data object with wifi only flag.
     *
     * @param wifiOnly if true, the worker is only run if wifi is available
     * @return the input data for the worker
     */
    private fun buildInputData(wifiOnly: Boolean): Data {
        // The same wifiOnly value that sets the constraint is also handed to the worker as input.
        return Data.Builder()
            .putBoolean("extra_wifi_only", wifiOnly)
            .build()
    }

    /**
     * Enqueues the transmitter worker.
     *
     * Policy:
     * * If force is true or no transmission was started yet, cancel any existing worker and start a new one
     * * Keep already running workers
     *
     * @param wifiOnly if true, the worker is only run if wifi is available
     * @param force if true, an already running worker is replaced
     */
    @JvmOverloads
    fun enqueue(wifiOnly: Boolean, force: Boolean = false) {
        val transmitWorker =
            buildRequest(buildInputData(wifiOnly), buildConstraints(wifiOnly))
        // stepCount acts as a started-once flag. KEEP ignores the new request, so a changed
        // wifiOnly only takes effect when force is true or on the first enqueue.
        val policy = if (force || session.stepCount < 1) {
            session.stepCount = 1
            ExistingPeriodicWorkPolicy.REPLACE
        } else {
            ExistingPeriodicWorkPolicy.KEEP
        }
        workManager.enqueueUniquePeriodicWork(
            WORK_NAME,
            policy,
            transmitWorker
        )
    }

    /**
     * Cancels the sending worker.
     */
    fun cancel() {
        workManager.cancelUniqueWork(WORK_NAME)
    }

    companion object {
        const val WORK_NAME = "solvaren_tracker_event_batch_transmitter_work"
    }
}
