/*
 * Supplies ActivityRecognitionSettings for injection. get() resolves the ContextProvider and hands
 * it to the settings constructor through newInstance, producing a new settings object on each
 * call.
 */
package de.solvaren.tracker.controller.common.clock;

import de.solvaren.tracker.controller.context.ContextProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClockFactory implements Factory<ActivityRecognitionSettings>
{
    private final Provider<ContextProvider> contextProvider;

    public ClockFactory(Provider<ContextProvider> contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    public static ActivityRecognitionSettings newInstance(ContextProvider contextProvider)
    {
        return new ActivityRecognitionSettings(contextProvider);
    }

    public static ClockFactory create(Provider<ContextProvider> contextProvider)
    {
        return new ClockFactory(contextProvider);
    }

    /**
     * The ContextProvider is requested from its provider on every call, not stored once.
     */
    @Override public ActivityRecognitionSettings get()
    {
        return newInstance(contextProvider.get());
    }
}
