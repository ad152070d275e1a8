/*
 * Abstract fan-out base: subclasses call dispatch to forward an event to every added listener.
 * Because it is itself an EventListener, one dispatcher can be added to another.
 */
package de.solvaren.tracker.controller.events;

import de.solvaren.tracker.internal.core.events.BaseEvent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Passes events on to all registered listeners.
 */
public abstract class EventDispatcher implements EventListener
{
    /**
     * The set ignores duplicate adds. Iteration uses a snapshot, so listeners may be added or
     * removed during dispatch without errors.
     */
    private final Set<EventListener> listeners = new CopyOnWriteArraySet<>();

    protected boolean active;

    public void addListener(EventListener listener)
    {
        listeners.add(listener);
    }

    protected void dispatch(BaseEvent event)
    {
        for (EventListener listener : listeners)
        {
            listener.onEvent(event);
        }
    }

    public void removeListener(EventListener listener)
    {
        listeners.remove(listener);
    }
}
