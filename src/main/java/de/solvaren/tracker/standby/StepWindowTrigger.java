/*
 * Listens for step, geofence and activity-transition events while started, and dispatches a
 * ToggleStandby with false to end stand-by. That happens when enough steps fall within a time
 * window, when a geofence with the identifier WAKE_EXIT fires, or when an activity transition
 * reports movement. Steps are kept in a queue that is trimmed from its oldest end each time a new
 * step arrives. start clears the queue and stop only turns off handling, so steps seen before a
 * restart never count.
 */
package de.solvaren.tracker.standby;

import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.controller.events.EventDispatcher;
import de.solvaren.tracker.internal.core.events.BaseEvent;
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition;
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger;
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby;
import de.solvaren.tracker.internal.core.events.concrete.StepEvent;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Detects activity that should end stand-by.
 */
public final class StepWindowTrigger extends EventDispatcher {

    private final SyncedClock clock;
    private final long windowMillis;
    private final int minSteps;
    /**
     * Steps in arrival order; the head is the oldest step still kept.
     */
    private final Queue<StepEvent> stepWindow = new LinkedList<>();

    /**
     * Creates a trigger which tracks step density within a window.
     *
     * @param clock         synchronized clock used to timestamp emitted events.
     * @param windowMillis  how far back steps are considered.
     * @param minSteps      number of steps required to end stand-by.
     */
    public StepWindowTrigger(final SyncedClock clock, final long windowMillis, final int minSteps) {
        this.clock = clock;
        this.windowMillis = windowMillis;
        this.minSteps = minSteps;
    }

    /**
     * Public, so transitions can be fed in directly; unlike onEvent, it does not check active.
     */
    public void handleActivityTransition(final AndroidActivityTransition transition) {
        if (!transition.getMoving()) return;

        var now = clock.now();

        emitStandby(new ToggleStandby(now, false, ToggleStandby.Reason.ACTIVITY_TRANSITION));
    }

    /**
     * Only geofence triggers with the identifier WAKE_EXIT end stand-by; all other identifiers are
     * ignored.
     */
    private void handleGeofence(final GeofenceTrigger event) {
        if (!isWakeExit(event))
            return;

        var now = clock.now();

        emitStandby(new ToggleStandby(now, false, ToggleStandby.Reason.GEOFENCE));
    }

    /**
     * Single dispatch point for all three reasons. The timestamp comes from the synced clock when
     * the event is emitted, not from the triggering event.
     */
    private void emitStandby(final ToggleStandby stop) {
        dispatch(stop);
    }

    /**
     * Adds the step, then drops steps from the head while StepEvent.isWithin says the new step is
     * not within windowMillis of them, and reports whether at least minSteps remain. Trimming
     * stops at the first step that is still in range, so steps must arrive in time order. For
     * example, with minSteps 3, two steps left after trimming give false.
     */
    private boolean recordStep(final StepEvent stepEvent) {
        this.stepWindow.add(stepEvent);

        StepEvent oldest = this.stepWindow.peek();

        while (!this.stepWindow.isEmpty() && oldest != null && !stepEvent.isWithin(oldest, this.windowMillis)) {
            this.stepWindow.remove();

            oldest = this.stepWindow.peek();
        }

        // The window is not cleared after a trigger, so each further step that keeps the count at
        // minSteps or more dispatches again.
        return this.stepWindow.size() >= minSteps;
    }

    private void handleStep(final StepEvent stepEvent) {
        if (!recordStep(stepEvent))
            return;

        var now = clock.now();

        emitStandby(new ToggleStandby(now, false, ToggleStandby.Reason.STEPS));
    }

    /**
     * Casts without checking the type; it is only reached for events already routed as
     * GeofenceTrigger.
     */
    private boolean isWakeExit(final BaseEvent event) {
        return ((GeofenceTrigger) event).getIdentifier().equals("WAKE_EXIT");
    }

    /**
     * Ignored while already active, so a second start keeps the current window.
     */
    public void start() {
        if (active) return;

        active = true;
        stepWindow.clear();
    }

    public void stop() {
        active = false;
    }

    /**
     * Event types other than the three handled below are ignored.
     */
    @Override
    public void onEvent(BaseEvent event) {
        if (!active) return;

        switch (event.getType()) {
            case Step:
                handleStep((StepEvent) event);
                break;
            case GeofenceTrigger:
                handleGeofence((GeofenceTrigger) event);
                break;
            case AndroidActivityTransition:
                handleActivityTransition((AndroidActivityTransition) event);
                break;
        }
    }
}
