/*
 * Turns readings of the cumulative step-counter sensor into a daily step total and active time,
 * and stores them as StepsData through StepsDocumentMapper. startListening registers this object,
 * and each onSensorChanged event is compared with currentData, which holds the previous raw read
 * as the baseline for the next delta. On the first event, today's stored record is loaded, and a
 * record without a sensor read only seeds the baseline. A save happens only when the total grew
 * and at most once per SAVE_INTERVAL_MS; when walking is tracked by another source, only the new
 * sensor read is saved.
 */
package com.zenrania.changers.service.stepcounter

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stepcounter.store.StepsDocumentMapper

import org.joda.time.LocalDate

import java.util.concurrent.TimeUnit

class StepCounterListener(private val mDatabase: StepsDocumentMapper) : SensorEventListener {

    /**
     * Null until the first event arrives, and replaced on every event after that.
     */
    var currentData: StepsData? = null
        private set
    /**
     * Starts at 0, so the first event that qualifies passes the interval check at once.
     */
    private var lastSaveMillis = 0L

    /**
     * Five minutes is 300,000,000 µs, which still fits in an Int; the sensor may batch events for
     * up to this long.
     */
    private val maxReportLatencyUs: Int
        get() = TimeUnit.MINUTES.toMicros(5).toInt()

    /**
     * A null currentData also counts as a zero read, so a missing record and a record with
     * sensorRead 0 both take the baseline path.
     */
    private fun hasZeroSensorRead() = (currentData?.sensorRead ?: 0F) == 0F

    private fun hasCurrentData() = currentData != null

    private fun isCurrentDataToday() = currentData?.date?.isEqual(LocalDate.now()) == true

    /**
     * Queries the database on every call; true only when the walking tracking status names
     * STEP_COUNTER as its source.
     */
    private fun isStepCounterTracking(): Boolean {
        val status =
            TrackingStatusRepository(App.database).findById(TransactionType.ACTIVITY_WALKING.code.toLong())
        return status?.sourceId == TrackingSource.STEP_COUNTER
    }

    // The time since the last read counts as active only if the new steps came at walking pace.
    private fun computeActiveMillis(steps: Float, currentTime: Long): Long {
        val data = currentData
        if (data != null) {
            // steps is the new total and data.steps the old one, so with 20 new steps over 10,000
            // ms each step took 500 ms, under 2,000, and all 10,000 ms count; 2 steps over the
            // same time give 5,000 ms and count nothing.
            val delta = currentTime - data.lastReadMillis
            val diff = steps - data.steps
            if (diff <= 0) return 0
            val stepDuration = delta / diff
            if (stepDuration < TimeUnit.SECONDS.toMillis(STEP_TIMEOUT_SECONDS)) return delta
        }
        return 0
    }

    fun startListening(sensorManager: SensorManager) {
        val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        AppLogger.logRaw(
            TAG, """start listening.
                |sensorManager=$sensorManager
                |listener=$this
                |sensor=$sensor
                |delay=${SensorManager.SENSOR_DELAY_NORMAL}
                |maxReportLatencyUs=$maxReportLatencyUs
            """.trimMargin()
        )
        sensorManager.registerListener(
            this, sensor, SensorManager.SENSOR_DELAY_NORMAL, maxReportLatencyUs
        )
    }

    override fun onSensorChanged(event: SensorEvent) {
        val rawSensorData =
            "Acc: ${event.accuracy}\nts: ${event.timestamp}" + "values:\n${event.values}"
        AppLogger.logRaw(TAG, "onSensorChanged: $rawSensorData")
        // If App.prefs throws, the app is not set up yet, so the event is dropped and currentData
        // stays as it was.
        if (runCatching { App.prefs }.isFailure) {
            AppLogger.logRaw(TAG, "not initialized")
            return
        }

        val currentTime = System.currentTimeMillis()

        if (!hasCurrentData()) {
            currentData = findTodayData()
            // Without a stored sensor read this event only sets the baseline.
            if (hasZeroSensorRead()) {
                currentData = StepsData(
                    LocalDate.now(), currentData?.steps ?: 0F, event.values[0], false, currentTime, 0
                )
                return
            }
        }

        val sensorRead: Float = event.values[0]
        var steps = 0f
        if (hasCurrentData()) {
            // On a new day the total restarts at 0, but the baseline carries over; for example,
            // 1,000 stored steps with a sensorRead of 5,000 and an event of 5,120 give 1,120.
            steps = if (isCurrentDataToday()) currentData?.steps ?: 0f else 0f
            // While summaries are being redownloaded nothing is added, yet the baseline still
            // moves to this read at the end, so those steps are not added later.
            if (!App.prefs.isRedownloadingSummaries) {
                // A read below the baseline adds nothing, and the lower read then becomes the
                // baseline.
                if ((currentData?.sensorRead ?: 0f) < sensorRead) {
                    steps += sensorRead - (currentData?.sensorRead ?: 0f)
                }
            }
        }

        // Active time builds up only within the same day; on a new day it starts again at 0.
        val activeMillis = if (isCurrentDataToday()) (currentData?.activeMillis ?: 0L) +
                computeActiveMillis(steps, currentTime)
        else 0L

        var data = StepsData(LocalDate.now(), steps, sensorRead, true, currentTime, activeMillis)
        if (data.steps > (currentData?.steps ?: 0f)) {
            // SAVE_INTERVAL_MS is 60,000 ms, so increases that come sooner stay only in
            // currentData until a later event.
            if (currentData == null || currentTime - lastSaveMillis > SAVE_INTERVAL_MS) {
                mDatabase.insert(
                    if (isStepCounterTracking()) {
                        AppLogger.logRaw(
                            TAG,
                            "Saving ${data.steps} steps. Sensor read ${data.sensorRead} ..."
                        )
                        data
                    } else {
                        // This keeps the previous step total but takes the new sensor read, so the
                        // baseline advances without counting steps; assigning data keeps
                        // currentData equal to what was saved.
                        val newData = data.copy(
                            date = data.date,
                            steps = currentData?.steps ?: 0F,
                            sensorRead = data.sensorRead,
                            isDirtyFlag = false,
                            lastReadMillis = data.lastReadMillis,
                            activeMillis = data.activeMillis
                        )
                        AppLogger.logRaw(
                            TAG,
                            "Keeping steps because pedometer is disabled. " +
                                    "Saving sensor read: ${newData.sensorRead}"
                        )
                        data = newData
                        newData
                    }
                )
                lastSaveMillis = currentTime
            } else {
                AppLogger.logRaw(TAG, "Not saving steps. No data or too early.")
            }
        } else {
            AppLogger.logRaw(TAG, "Not saving. steps == 0.")
        }
        // Runs whether or not anything was saved, so the next delta is measured from this read.
        currentData = data
    }

    /**
     * Loads every stored record and returns the one for today, or null if none exists.
     */
    private fun findTodayData(): StepsData? =
        mDatabase.findAll().let { list ->
            if (list.isEmpty()) null else {
                val now = LocalDate.now()
                list.find { it.date.isEqual(now) }
            }
        }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) { /* not used */
    }

    companion object {
        private val SAVE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(60)
        private const val STEP_TIMEOUT_SECONDS = 2L
        const val TAG = "StepCounterListener"
    }

}
