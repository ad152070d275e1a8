package de.solvaren.tracker.internal.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.solvaren.tracker.internal.core.events.concrete.WorkEvent
import de.solvaren.tracker.internal.network.EventBatchUploader
import de.solvaren.tracker.callback.EventDispatcher
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.entry.TrackerComponentHolder
import javax.inject.Inject
import kotlinx.coroutines.delay

/**
 * InitialTransmitterWorker is a background worker responsible for performing the initial
 * transmission of events using [EventBatchUploader]. It utilizes WorkManager
 * for scheduling and executing background tasks on the device.
 */
internal class InitialTransmitterWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var timeController: SyncedClock

    @Inject
    lateinit var transmitterEvent: EventBatchUploader

    @Inject
    lateinit var messenger: EventDispatcher

    /**
     * Injection happens at construction, before doWork.
     */
    init {
        TrackerComponentHolder.getTracker().inject(this)
    }

    /**
     * Sends a message indicating that the worker is starting.
     */
    private fun sendMessage(timestamp: Long) {
        WorkEvent(
            trackedAtMs = timestamp,
            name = "InitialTransmitter"
        ).also {
            messenger.dispatch(it)
        }
    }

    /**
     * Dispatches a work-start event, waits ten seconds and then
     * transmits a single batch of events regardless of the network type.
     *
     * @return A [Result] indicating whether the work was successful.
     */
    override suspend fun doWork(): Result {
        // Taken before the delay, so the flush gets a time about ten seconds earlier than when it
        // runs.
        val timestamp = timeController.now()
        sendMessage(timestamp)
        // Wait before the initial transmission
        delay(10_000)
        // There is no connectivity check here. The flush runs on any network and sends at most one
        // batch.
        transmitterEvent.flush(
            timestamp = timestamp,
            useWifiOnly = false,
            limitOverride = 1,
        )
        return Result.success()
    }

    private companion object
}
