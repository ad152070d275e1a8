/*
 * Supplies ContextProvider instances. The factory itself is one lazily created shared object held
 * in Holder, but get() builds a new ContextProvider each time.
 */
package de.solvaren.tracker.controller.context;

import dagger.internal.Factory;

public final class ReporterFactory implements Factory<ContextProvider>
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
