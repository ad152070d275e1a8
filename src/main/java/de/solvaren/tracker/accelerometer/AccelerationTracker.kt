/*
 * Turns accelerometer readings into Acceleration events and stores them in batches. Each sensor
 * callback becomes an event with a timestamp from timeController and a single magnitude value, and
 * is submitted to the RateLimiter. The limiter hands events back through onEvent, which collects
 * them until batchSize is reached. A full batch is then saved on a coroutine. start must run
 * before any events arrive, because it registers the sensor and makes this the limiter's listener;
 * stop undoes both and saves what is left.
 */
package de.solvaren.tracker.accelerometer

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.controller.common.SyncConfig
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.events.throttle.RateLimiter
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.Acceleration
import de.solvaren.tracker.math.GeoMath
import de.solvaren.tracker.math.GeoMath.truncateToHundredths
import de.solvaren.tracker.store.repository.EventRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AccelerationTracker @Inject internal constructor(
    private val sensorManager: SensorManager,
    private val eventDownsampling: RateLimiter,
    private val eventRepository: EventRepository,
    private val timeController: SyncedClock,
    private val batchSize: Int,
    contextProvider: ContextProvider
) : RateLimiter.Listener, SensorEventListener {
    /**
     * SupervisorJob keeps one failed saveEvents call from cancelling the scope, so later flushes
     * still run.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())
    private val buffer: MutableList<Acceleration> = arrayListOf()
    /**
     * Null on devices without an accelerometer; start and stop then skip registration, and
     * isRunning still turns true, but no events ever arrive.
     */
    private val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private var running = false

    val isRunning: Boolean
        get() = running

    fun start() {
        // Prevents registering the listener twice and reconfiguring the limiter.
        if (isRunning) return
        running = true
        startSensor()
        eventDownsampling.configure(SyncConfig.INSTANCE.maxQueueSize, this)
    }

    fun stop() {
        running = false
        stopSensor()
        eventDownsampling.reset()
        // Saves a partial batch, for example 7 events when batchSize is 50, instead of leaving it
        // in the buffer.
        flushBuffer()
    }

    override fun onSensorChanged(event: SensorEvent) {
        eventDownsampling.submit(event.toAcceleration())
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onEvent(event: BaseEvent) {
        if (event !is Acceleration) return
        buffer.add(event)
        // With batchSize 50, the 50th event triggers a save; a batchSize of 0 or less makes every
        // event save on its own.
        if (buffer.size >= batchSize) {
            flushBuffer()
        }
    }

    private fun startSensor() {
        if (accelerometer != null) {
            sensorManager.registerListener(
                this, accelerometer, SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    private fun stopSensor() {
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer)
        }
    }

    private fun flushBuffer() {
        if (buffer.isEmpty()) return
        // Copy the batch so the buffer can be cleared while it is being stored
        val batchSnapshot = buffer.toMutableList()
        coroutineScope.launch {
            eventRepository.saveEvents(batchSnapshot)
        }
        // Clearing runs right after launch without waiting for the save; the snapshot keeps the
        // launched batch intact.
        buffer.clear()
    }

    private fun SensorEvent.toAcceleration(): Acceleration {
        return Acceleration(
            trackedAtMs = toTimestamp(),
            magnitude = getMagnitude()
        )
    }

    /**
     * Combines the three axis values into one number, so the direction of the acceleration is
     * dropped.
     */
    private fun SensorEvent.getMagnitude(): Float {
        return truncateToHundredths(GeoMath.vectorLength(
            this.values[0],
            this.values[1],
            this.values[2]
        ))
    }

    private fun SensorEvent.toTimestamp(): Long {
        // Sensor timestamps are in nanoseconds
        val sensorTimestampMillis = this.timestamp / 1_000_000
        // Integer division drops the sub-millisecond part, so 1_999_999 ns becomes 1 ms before the
        // conversion.
        return timeController.toEpochMillis(sensorTimestampMillis)
    }
}
