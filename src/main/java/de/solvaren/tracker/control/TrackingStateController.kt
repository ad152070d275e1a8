/*
 * Drives a state machine built by StateMachineFactory and turns each valid transition into side
 * effects. Public request methods store a reason and fire an EventCategory at the machine, and the
 * machine reports back through onTransition. That callback runs the transition's Action first,
 * then reacts to the destination state. Actions save ToggleTracking or ToggleStandby events on a
 * coroutine scope and may post auto start or stop bus events. State changes drive
 * TrackingController, dispatch a MachineStateEvent and log the change. createStateMachine must run
 * first, because every other public call does nothing while stateMachine is null.
 */
package de.solvaren.tracker.control

import de.solvaren.tracker.Reason
import de.solvaren.tracker.Settings
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.concrete.MachineStateEvent
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.bus.AutoStartBusEvent
import de.solvaren.tracker.bus.AutoStopBusEvent
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.events.EventLogger
import de.solvaren.tracker.events.EventLogger.EventTopic
import de.solvaren.tracker.callback.EventDispatcher
import de.solvaren.tracker.settings.TrackerState
import de.solvaren.tracker.events.level.Action
import de.solvaren.tracker.events.level.EventCategory
import de.solvaren.tracker.events.level.EventLevel
import de.solvaren.tracker.events.level.StateMachineFactory
import com.tinder.StateMachine
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.controller.mapping.ReasonMapper
import de.solvaren.tracker.store.repository.EventRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
internal class TrackingStateController @Inject constructor(
    private val componentOrganizer: TrackingController,
    private val stateMachineFactory: StateMachineFactory,
    private val timeController: SyncedClock,
    val eventRepository: EventRepository,
    private val settings: Settings,
    private val session: TrackerState,
    private val messenger: EventDispatcher,
    private val eventBus: EventPublisher,
    private val debugger: EventLogger,
    contextProvider: ContextProvider
) :
    StateMachineFactory.TransitionListener {
    /**
     * The SupervisorJob keeps one failed save from cancelling the scope and the other launched
     * saves.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())

    /**
     * Stays null until createStateMachine runs, so the safe calls below silently do nothing before
     * that.
     */
    private var stateMachine: StateMachine<EventLevel, EventCategory, Action>? = null

    // The transition triggering reason
    private var trackingReason: ToggleTracking.Reason? = null

    // The transition triggering reason
    private var standbyReason: ToggleStandby.Reason? = null

    // Action pairs
    private fun disableStandby() = toggleStandby(false)

    /**
     * Writes both settings into one SDK_SETTINGS log line, for example "isWifiOnlyDataTransfer:
     * true, isBatterySavingMode: false".
     */
    private fun logSettings() {
        val wifi = "isWifiOnlyDataTransfer: ${settings.isWifiOnlyDataTransfer()}"
        val battery = "isBatterySavingMode: ${settings.isBatterySavingMode()}"

        debugger.logEvent(EventTopic.SDK_SETTINGS, "$wifi, $battery")
    }

    /**
     * Stamps the new state with the synced clock's time and hands it to the dispatcher.
     */
    private fun sendStateChangeEvent(state: EventLevel) {
        val stateEvent = MachineStateEvent(
            timeController.now(),
            state
        )

        messenger.dispatch(stateEvent)
    }

    /**
     * Logs the priority values of the two levels, not their names.
     */
    private fun logStateChange(
        origin: EventLevel,
        destination: EventLevel
    ) =
        debugger.logEvent(
            topic = EventTopic.STATE_CHANGE,
            comment = "from: ${origin.priority} to: ${destination.priority}"
        )

    // State Transitions //

    private fun handleAction(action: Action) {
        // The when has no else branch, so a new Action value forces a new branch here.
        when (action) {
            Action.ResumeAction -> resumeTracking()
            Action.PauseAction -> pauseTracking()
            Action.StartAction -> startTracking()
            Action.StopAction -> stopTracking()
            Action.StandbyOffAction -> disableStandby()
            Action.StandbyOnAction -> enableStandby()
            Action.NoopAction -> doNothing()
            Action.IgnoreAction -> ignoreAction()
        }
    }

    // Action impls //

    private fun doNothing() {}

    private fun ignoreAction() {}

    /**
     * Posts nothing if no tracking reason was stored or ReasonMapper returns null for it.
     */
    private fun publishTrackingEvent(isStart: Boolean) {
        val reason: ToggleTracking.Reason = trackingReason ?: return
        val mapped: Reason = ReasonMapper.map(reason) ?: return

        if (isStart) eventBus.post(AutoStartBusEvent(mapped))
        else eventBus.post(AutoStopBusEvent(mapped))
    }

    private fun onStateChanged(origin: EventLevel, destination: EventLevel) {
        // Only these five levels reach the TrackingController; any other level is only dispatched
        // and logged below.
        when (destination) {
            EventLevel.Verbose -> componentOrganizer.stopTracking(settings)
            EventLevel.Info -> componentOrganizer.restartTracking(settings)
            EventLevel.Warning -> componentOrganizer.startTracking(settings)
            EventLevel.Error -> componentOrganizer.pauseTracking(settings)
            EventLevel.Critical -> {
                componentOrganizer.startStateService()
            }
            else -> {}
        }

        // Runs after the controller call, so listeners get the state event once the controller has
        // been told.
        sendStateChangeEvent(destination)
        logStateChange(origin, destination)
    }

    private fun toggleStandby(desiredState: Boolean) {
        // Saves nothing when no standby reason is stored; the standby request methods set it
        // before firing their events.
        val reason: ToggleStandby.Reason = standbyReason ?: return

        val event = ToggleStandby(
            timeController.now(),
            desiredState,
            reason
        )

        // The save is launched, so this method returns before the event is stored.
        scope.launch {
            eventRepository.saveEvent(event)
        }
    }

    private fun toggleTracking(desiredState: Boolean) {
        // Saves nothing when no tracking reason is stored; resume and pause also come through
        // here.
        val reason: ToggleTracking.Reason = trackingReason ?: return

        val event = ToggleTracking(
            timeController.now(),
            desiredState,
            reason
        )

        scope.launch {
            eventRepository.saveEvent(event)
        }
    }

    private fun stopTracking() {
        // The session gets UNKNOWN when no reason is stored, while toggleTracking and
        // publishTrackingEvent then skip their work.
        session.toggleReason = trackingReason ?: ToggleTracking.Reason.UNKNOWN

        toggleTracking(false)
        publishTrackingEvent(false)
    }

    private fun startTracking() {
        toggleTracking(true)
        publishTrackingEvent(true)
    }

    private fun enableStandby() = toggleStandby(true)

    private fun resumeTracking() = toggleTracking(true)

    private fun pauseTracking() = toggleTracking(false)


    // Transition concerns //

    override fun onTransition(transition: StateMachine.Transition.Valid<out EventLevel, out EventCategory, out Action>) {
        val originState = transition.fromState
        val destinationState = transition.toState

        // The action runs before onStateChanged, so reasons are read before the controller reacts
        // to the new level.
        transition.sideEffect?.let { handleAction(it) }
        onStateChanged(originState, destinationState)
    }

    // State factory ...

    fun createStateMachine() {
        // This controller is passed to the factory as the listener that receives every valid
        // transition.
        val machine = stateMachineFactory.createMachine(session, this)

        stateMachine = machine

        logSettings()

        // Passing the current state as both origin and destination applies the initial level to
        // the controller and emits its event without running any Action.
        onStateChanged(machine.state, machine.state)
    }

    // Start ...

    fun start() {
        // The effect of EscalateEvent depends on the transitions the factory defined.
        stateMachine?.transition(EventCategory.EscalateEvent)
    }

    // Start Tracking ...

    fun requestTrackingOff(reason: ToggleTracking.Reason) {
        // The reason is stored before the transition so the resulting action can read it. It stays
        // stored afterwards, so a later transition without a new reason reuses it.
        trackingReason = reason
        stateMachine?.transition(EventCategory.StopEvent)
    }

    fun requestTrackingPause(reason: ToggleTracking.Reason) {
        trackingReason = reason
        stateMachine?.transition(EventCategory.ResumeEvent)
    }

    fun requestTrackingStop(reason: ToggleTracking.Reason) {
        trackingReason = reason
        stateMachine?.transition(EventCategory.PauseEvent)
    }

    fun requestTrackingOn(reason: ToggleTracking.Reason) {
        trackingReason = reason
        stateMachine?.transition(EventCategory.StartEvent)
    }

    // Standby ...

    fun requestStandbyOn(reason: ToggleStandby.Reason) {
        // Same pattern for standby: the reason must be in place before the event fires.
        standbyReason = reason
        stateMachine?.transition(EventCategory.StandbyOnEvent)
    }

    fun requestStandbyOff(reason: ToggleStandby.Reason) {
        standbyReason = reason
        stateMachine?.transition(EventCategory.StandbyOffEvent)
    }

    // Stop ...

    fun stop() {
        // Does nothing if createStateMachine has not run yet.
        stateMachine?.transition(EventCategory.DeescalateEvent)
    }
}
