/*
 * Supplies EventPublisher for injection. get() resolves the EventBus provider and passes the bus
 * to newInstance, which builds a new EventPublisher on every call.
 */
package de.solvaren.tracker.controller.common;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class EventPublisherFactory implements Factory<EventPublisher>
{
    private final Provider<EventBus> eventBus;

    public EventPublisherFactory(Provider<EventBus> eventBus)
    {
        this.eventBus = eventBus;
    }

    public static EventPublisher newInstance(EventBus eventBus)
    {
        return new EventPublisher(eventBus);
    }

    public static EventPublisherFactory create(Provider<EventBus> eventBus)
    {
        return new EventPublisherFactory(eventBus);
    }

    /**
     * The bus is fetched again on each call rather than once in the constructor.
     */
    @Override public EventPublisher get()
    {
        return newInstance(eventBus.get());
    }
}
