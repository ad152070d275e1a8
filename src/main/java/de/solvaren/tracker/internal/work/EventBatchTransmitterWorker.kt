package de.solvaren.tracker.internal.work

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.solvaren.tracker.internal.core.events.concrete.WorkEvent
import de.solvaren.tracker.internal.network.EventBatchUploader
import de.solvaren.tracker.internal.persistence.database.DatabaseManager
import de.solvaren.tracker.device.ConnectivityServiceManager
import de.solvaren.tracker.callback.EventDispatcher
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.entry.TrackerComponentHolder
import de.solvaren.tracker.events.EventLogger
import javax.inject.Inject

/**
 * EventBatchTransmitterWorker is a worker responsible for transmitting events as a batch.
 * The worker measures the duration of the upload operation, logs the performance,
 * and cleans up the database afterward.
 */
internal class EventBatchTransmitterWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var timeController: SyncedClock

    @Inject
    lateinit var connectivityServiceManager: ConnectivityServiceManager

    @Inject
    lateinit var transmitter: EventBatchUploader

    @Inject
    lateinit var trackerDatabase: DatabaseManager

    @Inject
    lateinit var messenger: EventDispatcher

    @Inject
    lateinit var debugger: EventLogger

    /**
     * Fields are injected during construction, so they are set before doWork runs.
     */
    init {
        TrackerComponentHolder.getTracker().inject(this)
    }

    /**
     * Notifies all listeners that the worker is starting.
     */
    private fun sendMessage(timestamp: Long) {
        WorkEvent(
            trackedAtMs = timestamp,
            name = "EventBatchTransmitter"
        ).also {
            messenger.dispatch(it)
        }
    }

    /**
     * Main worker execution method.
     *
     * The method performs the following steps:
     * 1. Retrieves the current timestamp and dispatches a work-start event.
     * 2. Determines if the upload should be restricted to Wi-Fi only.
     * 3. If the upload is restricted to Wi-Fi only and the device is not connected, returns success early.
     * 4. Measures the duration of the event upload operation.
     * 5. Logs the duration as a performance event.
     * 6. Instructs the database manager to vacuum/clean up.
     * 7. Returns [Result.success] upon completion.
     *
     * @return A [Result] indicating whether the worker completed successfully.
     */
    override suspend fun doWork(): Result {
        // The same synced timestamp is used for the work event and for the flush.
        val timestamp = timeController.now()
        sendMessage(timestamp)

        // When the key is absent, the upload is not restricted to Wi-Fi.
        val useWifiOnly = inputData.getBoolean(
            "extra_wifi_only",
            false
        )

        // Skips only when Wi-Fi is required and there is no connection. Without that flag the
        // flush runs even offline. Returning success means WorkManager does not retry this run.
        if (!connectivityServiceManager.isConnected() && useWifiOnly) {
            return Result.success()
        }

        // Measure how long the upload takes
        val startTimeMillis = System.currentTimeMillis()
        transmitter.flush(
            timestamp = timestamp,
            useWifiOnly = useWifiOnly,
        )
        val endTimeMillis = System.currentTimeMillis()
        // Wall-clock difference, for example 3500 - 1000 = 2500 ms. It can come out negative if
        // the system clock is set back during the upload.
        val durationMillis = endTimeMillis - startTimeMillis

        debugger.logEvent(
            topic = EventLogger.EventTopic.PERFORMANCE,
            comment = "Transmission duration: $durationMillis ms"
        )

        // Runs after every flush, but never when the early return skipped the upload.
        trackerDatabase.vacuum()

        return Result.success()
    }
}
