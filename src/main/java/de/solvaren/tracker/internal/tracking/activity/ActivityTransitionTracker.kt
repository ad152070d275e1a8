/*
 * Registers for Google activity-transition updates and receives them as ActivityTransitionBusEvent
 * messages on the event bus. Each new transition is stored through EventRepository and recorded in
 * TrackerState. A non-moving transition stops the state controller and the timer, while the first
 * moving transition starts both. On each tick, the held moving transition is passed to
 * StepWindowTrigger once and then cleared. Call start to register and request updates, and stop to
 * undo both.
 */
package de.solvaren.tracker.internal.tracking.activity

import android.app.PendingIntent
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import dagger.Lazy
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.bus.ActivityTransitionBusEvent
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.controller.common.SyncConfig
import de.solvaren.tracker.controller.common.clock.ActivityRecognitionSettings
import de.solvaren.tracker.controller.common.clock.Ticker
import de.solvaren.tracker.controller.mapping.ActivityMapper
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.settings.TrackerState
import de.solvaren.tracker.standby.StepWindowTrigger
import de.solvaren.tracker.control.TrackingStateController
import de.solvaren.tracker.store.repository.EventRepository
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Singleton
internal class ActivityTransitionTracker @Inject constructor(
    @Named("ActivityTransition")
    private val pendingIntent: PendingIntent,
    private val lazyStateController: Lazy<TrackingStateController>,
    private val eventRepository: EventRepository,
    private val timeController: SyncedClock,
    private val wakeUpModule: StepWindowTrigger,
    private val client: ActivityRecognitionClient,
    private val asyncTimer: ActivityRecognitionSettings,
    private val eventBus: EventPublisher,
    private val session: TrackerState,
    contextProvider: ContextProvider,
) : Ticker {

    /**
     * A SupervisorJob keeps one failed save from cancelling the other launched saves.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())

    /**
     * Holds only moving transitions. It is cleared by a non-moving transition or after a tick
     * forwards it.
     */
    private var lastTransition: AndroidActivityTransition? = null

    /**
     * Built once and reused by every requestUpdates call.
     */
    private val transitionRequest = buildTransitionRequest()

    private fun handleEvent(event: ActivityTransitionEvent) {
        val transition = toAndroidTransition(event)
        // Records the latest handled timestamp, which onActivityTransitionEvent compares against
        // to skip repeats.
        session.startTime = event.elapsedRealTimeNanos
        // The save runs asynchronously and is not awaited, so handleTransition may run before it
        // finishes.
        scope.launch {
            eventRepository.saveEvent(transition)
        }
        handleTransition(transition)
    }

    private fun handleTransition(transition: AndroidActivityTransition) {
        // Example: WALKING enters and is held, and the timer starts. RUNNING then arrives before a
        // tick and changes nothing. STILL stops everything and clears the held transition.
        if (!transition.moving) {
            stopTimer()
            lastTransition = null
        } else if (lastTransition == null || lastTransition?.moving != transition.moving) {
            lastTransition = transition
            startTimer()
        }
    }

    private fun buildTransitionRequest(): ActivityTransitionRequest {
        // Define the types of activity transitions to track.
        val transitions: MutableList<ActivityTransition> =
            ArrayList<ActivityTransition>()
        // Only ENTER transitions are requested, for these five activity types.
        transitions.add(createTransition(DetectedActivity.WALKING))
        transitions.add(createTransition(DetectedActivity.RUNNING))
        transitions.add(createTransition(DetectedActivity.ON_BICYCLE))
        transitions.add(createTransition(DetectedActivity.IN_VEHICLE))
        transitions.add(createTransition(DetectedActivity.STILL))
        return ActivityTransitionRequest(transitions)
    }

    private fun toAndroidTransition(event: ActivityTransitionEvent): AndroidActivityTransition {
        val activity = ActivityMapper.INSTANCE.toActivity(event.activityType)
        val transition = ActivityMapper.INSTANCE.toTransition(event.transitionType)
        // Example: 5,000,000,000 ns becomes 5,000 ms since boot, which the synced clock turns into
        // epoch milliseconds.
        val elapsedMillis = event.elapsedRealTimeNanos / 1000000L
        val trackedAtMs = timeController.toEpochMillis(elapsedMillis)
        return AndroidActivityTransition(
            trackedAtMs,
            activity,
            transition,
        )
    }

    private fun createTransition(activityType: Int): ActivityTransition {
        return ActivityTransition.Builder()
            .setActivityType(activityType)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build()
    }

    private fun requestUpdates() {
        client.requestActivityTransitionUpdates(transitionRequest, pendingIntent)
    }

    /**
     * The state controller starts before the timer is scheduled, and stopTimer undoes the two in
     * reverse order.
     */
    private fun startTimer() {
        lazyStateController.get().start()
        asyncTimer.start(SyncConfig.INSTANCE.retryDelay, this)
    }

    private fun stopTimer() {
        asyncTimer.stop()
        lazyStateController.get().stop()
    }

    private fun removeUpdates() {
        client.removeActivityTransitionUpdates(pendingIntent)
    }

    /**
     * The transition is forwarded at most once, so a later tick with no new moving transition does
     * nothing.
     */
    override fun tick() {
        val transition = lastTransition
        if (transition != null) {
            wakeUpModule.handleActivityTransition(transition)
            lastTransition = null
        }
    }

    var isStarted = false
        private set

    fun start() {
        // The guard keeps repeated start calls from registering twice with the bus or
        // re-requesting updates.
        if (isStarted) {
            return
        }
        isStarted = true
        eventBus.register(this)
        requestUpdates()
    }

    /**
     * Runs unconditionally, so it also stops the timer and the state controller when start was
     * never called.
     */
    fun stop() {
        isStarted = false
        removeUpdates()
        stopTimer()
        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityTransitionEvent(event: ActivityTransitionBusEvent) {
        for (e in event.result.transitionEvents) {
            // Skips an event whose timestamp equals the last handled one, so a redelivered latest
            // transition is not saved or handled again.
            if (session.startTime == e.elapsedRealTimeNanos) continue
            handleEvent(e)
        }
    }
}
