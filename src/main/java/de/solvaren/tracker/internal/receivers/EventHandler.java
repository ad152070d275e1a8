package de.solvaren.tracker.internal.receivers;

import de.solvaren.tracker.bus.MessageBusEvent;

import j.c.a.e_2;

/**
 * It has a single abstract method, so implementations may be lambdas.
 */
public interface EventHandler {
    void onEvent(@e_2 MessageBusEvent event);
}
