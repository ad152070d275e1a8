/*
 * Routes posting, registration and unregistration to EventBus under this instance's lock. This
 * keeps each check-then-act sequence atomic across threads. A repeated register or unregister is
 * skipped instead of failing.
 */
package de.solvaren.tracker.controller.common;

import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Wraps EventBus calls.
 */
@Singleton
public final class EventPublisher
{
    private final EventBus eventBus;

    @Inject
    public EventPublisher(EventBus eventBus)
    {
        this.eventBus = eventBus;
    }

    synchronized public void post(Object event)
    {
        eventBus.post(event);
    }

    synchronized public void register(Object object)
    {
        // EventBusException is only logged at debug level, so the caller cannot tell that
        // registration failed.
        try
        {
            if (!eventBus.isRegistered(object))
            {
                eventBus.register(object);
            }
        } catch (EventBusException e)
        {
            Log.d("SolvaRen", Log.getStackTraceString(e));
        }
    }

    synchronized public void unregister(Object object)
    {
        if (eventBus.isRegistered(object))
        {
            eventBus.unregister(object);
        }
    }
}
