/*
 * Callback contract with one method that takes a MessageEvent marked not null.
 */
package de.solvaren.tracker.internal.receivers;

import de.solvaren.tracker.bus.MessageEvent;

import org.jetbrains.annotations.NotNull;

public interface EventHandler {
    void onEvent(@NotNull MessageEvent event);
}
