package de.solvaren.tracker.callback;

import org.jetbrains.annotations.NotNull;

/**
 * A callback notified when events occur during a tracking session.
 */
public interface TrackingListener {

    /**
     * Called when a tracking event occurs.
     *
     * @param event the event that has been dispatched.
     */
    void onTrackingEvent(@NotNull EventMessage event);

}
