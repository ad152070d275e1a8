package de.solvaren.tracker.controller.context;

import di.internal.InstanceFactory;

/**
 * getInstance() shares one factory, but every get() returns a new ContextProvider.
 */
public final class ReporterFactory implements InstanceFactory<ContextProvider>
{

    public static ReporterFactory getInstance()
    {
        return Holder.INSTANCE;
    }

    public static ContextProvider newInstance()
    {
        return new ContextProvider();
    }

    @Override public ContextProvider get()
    {
        return newInstance();
    }

    private static final class Holder
    {
        private static final ReporterFactory INSTANCE = new ReporterFactory();
    }
}
