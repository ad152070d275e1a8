package de.solvaren.tracker.core.tracking.motion

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.internal.core.events.concrete.StepEvent
import de.solvaren.tracker.standby.StepWindowTrigger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Feeds the steps of the step detector sensor to the wake-up trigger while in standby.
 * Devices without a step detector give no steps.
 */
@Singleton
class StepTracker @Inject constructor(
    private val sensorManager: SensorManager,
    private val timeController: SyncedClock,
    private val wakeUpModule: StepWindowTrigger
) : SensorEventListener {

    private val stepDetector: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)

    fun start() {
        if (stepDetector != null) {
            sensorManager.registerListener(this, stepDetector, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Sensor timestamps are nanoseconds since boot.
        val trackedAtMs = timeController.toEpochMillis(event.timestamp / 1_000_000)
        wakeUpModule.onEvent(StepEvent(trackedAtMs, event.values[0], event.accuracy))
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
