/*
 * Callback that EventDispatcher.dispatch invokes for each forwarded event.
 */
package de.solvaren.tracker.controller.events;

import de.solvaren.tracker.internal.core.events.BaseEvent;

public interface EventListener
{
    void onEvent(BaseEvent event);
}
