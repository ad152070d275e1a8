package de.solvaren.tracker.callback;

import j.c.a.e_2;

/**
 * A callback notified when events occur during a tracking session.
 */
public interface TrackingListener {

    /**
     * Called when a tracking event occurs.
     *
     * @param event the event that has been dispatched.
     */
    void onTrackingEvent(@e_2 EventMessage event);

}
