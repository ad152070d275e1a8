// Stand-in for Google Play services under Robolectric (no services process): see PlayServicesDevice.
// The device puts the events into the intent it sends as three parallel arrays, read back by
// extractResult.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries events in an intent as three parallel arrays under its own extras, not in Play services'
 * intent form, so only intents made by toIntent read back.
 */
public final class ActivityTransitionResult {
    private static final String EXTRA_ACTIVITY_TYPES = "com.google.android.gms.location.extra.ACTIVITY_TYPES";
    private static final String EXTRA_TRANSITION_TYPES = "com.google.android.gms.location.extra.TRANSITION_TYPES";
    private static final String EXTRA_ELAPSED_NANOS = "com.google.android.gms.location.extra.ELAPSED_REALTIME_NANOS";

    private final List<ActivityTransitionEvent> transitionEvents;

    public ActivityTransitionResult(List<ActivityTransitionEvent> transitionEvents) {
        this.transitionEvents = transitionEvents;
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_ACTIVITY_TYPES);
    }

    /** Null when the intent holds no result. */
    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        int[] activityTypes = intent.getIntArrayExtra(EXTRA_ACTIVITY_TYPES);
        int[] transitionTypes = intent.getIntArrayExtra(EXTRA_TRANSITION_TYPES);
        long[] elapsedNanos = intent.getLongArrayExtra(EXTRA_ELAPSED_NANOS);
        List<ActivityTransitionEvent> events = new ArrayList<>();
        for (int i = 0; i < activityTypes.length; i++) {
            events.add(new ActivityTransitionEvent(activityTypes[i], transitionTypes[i], elapsedNanos[i]));
        }
        return new ActivityTransitionResult(events);
    }

    Intent toIntent() {
        int count = transitionEvents.size();
        int[] activityTypes = new int[count];
        int[] transitionTypes = new int[count];
        long[] elapsedNanos = new long[count];
        for (int i = 0; i < count; i++) {
            ActivityTransitionEvent event = transitionEvents.get(i);
            activityTypes[i] = event.getActivityType();
            transitionTypes[i] = event.getTransitionType();
            elapsedNanos[i] = event.getElapsedRealTimeNanos();
        }
        return new Intent()
                .putExtra(EXTRA_ACTIVITY_TYPES, activityTypes)
                .putExtra(EXTRA_TRANSITION_TYPES, transitionTypes)
                .putExtra(EXTRA_ELAPSED_NANOS, elapsedNanos);
    }
}
