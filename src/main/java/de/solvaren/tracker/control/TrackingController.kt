/*
 * Turns tracking-mode changes into fixed start and stop sequences across the location, motion,
 * connectivity, geofence, standby-trigger and scheduled-work components, and forwards standby
 * toggle events from the two triggers to the state controller. Each public mode method first
 * registers or unregisters this object with both triggers according to the battery-saving setting,
 * resyncs the clock and sets the event logger, then starts or stops each component in turn.
 * startTracking and restartTracking run opposite sets of motion sources, and pauseTracking and
 * stopTracking perform the same full teardown.
 */
package de.solvaren.tracker.control

import dagger.Lazy

import de.solvaren.tracker.Settings
import de.solvaren.tracker.controller.events.EventListener
import de.solvaren.tracker.events.EventLogger
import de.solvaren.tracker.connectivity.ConnectivityMonitor
import de.solvaren.tracker.standby.WaypointClusterTrigger
import de.solvaren.tracker.standby.StepWindowTrigger
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.location.LocationTracker
import de.solvaren.tracker.accelerometer.AccelerationTracker
import de.solvaren.tracker.core.tracking.motion.StepTracker
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.services.state.ForegroundServiceStarter
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionTracker
import de.solvaren.tracker.internal.tracking.geofence.GeofenceManager
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler
import de.solvaren.tracker.internal.work.TrackerCheckerScheduler
import de.solvaren.tracker.internal.work.BatteryCheckerScheduler

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TrackingController @Inject constructor(
    private val lazyStateController: Lazy<TrackingStateController>,
    private val stateForegroundServiceLauncher: ForegroundServiceStarter,
    private val activityTransitionTracker: ActivityTransitionTracker,
    private val connectivityTracker: ConnectivityMonitor,
    private val accelerationTracker: AccelerationTracker,
    private val locationTracker: LocationTracker,
    private val geofenceTracker: GeofenceManager,
    private val stepTracker: StepTracker,
    private val eventBatchTransmitter: EventBatchTransmitterScheduler,
    private val trackerChecker: TrackerCheckerScheduler,
    private val batteryChecker: BatteryCheckerScheduler,
    private val wakeUpModule: StepWindowTrigger,
    private val sleepModule: WaypointClusterTrigger,
    private val timeController: SyncedClock,
    private val debugger: EventLogger,
) : EventListener {

    /**
     * Listener registration follows the battery-saving flag. With it on, events from both triggers
     * reach onEvent. With it off, this object is removed from both triggers, so their events no
     * longer reach onEvent, while the start and stop calls below still run.
     */
    private fun setModulesEnabled(enabled: Boolean) {
        if (enabled) {
            wakeUpModule.addListener(this)
            sleepModule.addListener(this)
        } else {
            wakeUpModule.removeListener(this)
            sleepModule.removeListener(this)
        }
    }

    /**
     * Only ToggleStandby is handled, and any other event falls through the when and is ignored.
     * The state controller is fetched through the Dagger Lazy on first use. event.state picks the
     * direction: true requests standby on and false requests it off, and either call passes the
     * event's reason along.
     */
    override fun onEvent(event: BaseEvent) {
        when (event) {
            is ToggleStandby -> {
                val controller = lazyStateController.get()
                if (event.state) {
                    controller.requestStandbyOn(event.reason)
                } else {
                    controller.requestStandbyOff(event.reason)
                }
            }
        }
    }

    fun startStateService() {
        stateForegroundServiceLauncher.start()
    }

    /**
     * Runs step, wake-up, geofence and activity tracking while keeping location, acceleration and
     * the waypoint-cluster trigger stopped, and stops the foreground service last.
     */
    fun startTracking(settings: Settings) {
        setModulesEnabled(settings.isBatterySavingMode())
        timeController.resync()
        debugger.enable()
        sleepModule.stop()
        wakeUpModule.start()
        stepTracker.start()
        activityTransitionTracker.start()
        connectivityTracker.start()
        locationTracker.stop()
        accelerationTracker.stop()
        geofenceTracker.start()
        batteryChecker.start()
        trackerChecker.schedule()
        eventBatchTransmitter.enqueue(settings.isWifiOnlyDataTransfer())
        stateForegroundServiceLauncher.stop()
    }

    /**
     * Reverses startTracking for the motion sources. It starts the foreground service first, stops
     * step, wake-up and geofence tracking, and starts the waypoint-cluster trigger, location and
     * acceleration.
     */
    fun restartTracking(settings: Settings) {
        setModulesEnabled(settings.isBatterySavingMode())
        timeController.resync()
        debugger.enable()
        stateForegroundServiceLauncher.start()
        wakeUpModule.stop()
        stepTracker.stop()
        geofenceTracker.stop()
        activityTransitionTracker.start()
        connectivityTracker.start()
        sleepModule.start()
        locationTracker.start()
        accelerationTracker.start()
        batteryChecker.start()
        trackerChecker.schedule()
        eventBatchTransmitter.enqueue(settings.isWifiOnlyDataTransfer())
    }

    /**
     * Stops every tracker and trigger, cancels the tracker check, and stops the battery checker
     * and the foreground service. The event batch transmitter is not touched here.
     */
    fun pauseTracking(settings: Settings) {
        setModulesEnabled(settings.isBatterySavingMode())
        timeController.resync()
        debugger.disable()
        locationTracker.stop()
        accelerationTracker.stop()
        connectivityTracker.stop()
        activityTransitionTracker.stop()
        geofenceTracker.stop()
        stepTracker.stop()
        sleepModule.stop()
        wakeUpModule.stop()
        trackerChecker.cancel()
        batteryChecker.stop()
        stateForegroundServiceLauncher.stop()
    }

    /**
     * Runs the same teardown, in the same order, as pauseTracking.
     */
    fun stopTracking(settings: Settings) {
        setModulesEnabled(settings.isBatterySavingMode())
        timeController.resync()
        debugger.disable()
        locationTracker.stop()
        accelerationTracker.stop()
        connectivityTracker.stop()
        activityTransitionTracker.stop()
        geofenceTracker.stop()
        stepTracker.stop()
        sleepModule.stop()
        wakeUpModule.stop()
        trackerChecker.cancel()
        batteryChecker.stop()
        stateForegroundServiceLauncher.stop()
    }
}
