// Stand-in for Google Play services under Robolectric (no services process): see PlayServicesDevice.
package com.google.android.gms.location;

import java.util.List;

public final class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = transitions;
    }

    /** Whether the event's activity type and transition are among those requested. */
    boolean includes(ActivityTransitionEvent event) {
        for (ActivityTransition transition : transitions) {
            if (transition.activityType == event.getActivityType() && transition.transitionType == event.getTransitionType()) {
                return true;
            }
        }
        return false;
    }
}
