package de.solvaren.tracker.internal.tracking.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.solvaren.tracker.bus.GeofenceTriggerBusEvent;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.entry.TrackerComponentHolder;
import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.events.EventLogger;
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Subscriber to receive broadcast geofence trigger events
 */
public final class GeofenceScannerReceiver extends BroadcastReceiver {
    @Inject
    protected GeofencingEventParser eventExtractor;

    @Inject
    protected EventPublisher eventBus;

    @Inject
    protected SyncedClock timeController;

    @Inject
    protected EventLogger debugger;

    /**
     * Builds one trigger per fence that fired. All triggers share the same timestamp, reason and
     * triggering location. An empty fence list yields a bus event with no triggers.
     */
    private GeofenceTriggerBusEvent createTriggerEvent(GeofencingEvent event, long timestamp) {
        Location triggeringLocation = event.getTriggeringLocation();
        List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
        // The reason is resolved once, before the loop, so an unknown transition throws before any
        // trigger is built.
        GeofenceTrigger.Reason reason = this.toReason(event.getGeofenceTransition());
        List<GeofenceTrigger> triggers = new ArrayList<>();
        for (Geofence fence : triggeringGeofences) {
            String requestId = fence.getRequestId();
            GeofenceTrigger trigger = new GeofenceTrigger(timestamp, requestId,
                    reason, triggeringLocation.getLatitude(), triggeringLocation.getLongitude(),
                    null);
            triggers.add(trigger);
        }
        return new GeofenceTriggerBusEvent(triggers);
    }

    /**
     * Maps the Play services transition constant to the reason enum. Any other value throws
     * IllegalArgumentException, and that exception leaves onReceive uncaught.
     */
    private GeofenceTrigger.Reason toReason(int id) {
        switch (id) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return GeofenceTrigger.Reason.ENTER;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return GeofenceTrigger.Reason.EXIT;
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return GeofenceTrigger.Reason.DWELL;
            default:
                throw new IllegalArgumentException("Invalid geofence transition id");
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts without an action are dropped, and so are actions other than the one checked
        // below.
        if (intent == null || intent.getAction() == null) return;
        if (intent.getAction().equals("de.solvaren.tracker.action.GEOFENCE_TRIGGERED")) {
            // Injection runs only for the matching action, so the fields stay unset on ignored
            // broadcasts.
            TrackerComponentHolder.getTracker().inject(this);
            GeofencingEvent event = this.eventExtractor.fromIntent(intent);
            // A failed event is only logged with its numeric code, and nothing is posted.
            if (event.hasError()) {
                String error = String.format(
                        Locale.getDefault(),
                        "GeofencingEvent error code: %d",
                        event.getErrorCode());
                debugger.logEvent(EventLogger.EventTopic.GEOFENCE, error);
                return;
            }

            long now = this.timeController.now();
            GeofenceTriggerBusEvent trigger = this.createTriggerEvent(event, now);
            this.eventBus.post(trigger);
        }
    }
}
