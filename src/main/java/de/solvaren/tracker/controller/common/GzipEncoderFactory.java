/*
 * Stateless factory for GzipEncoder. One shared factory sits in a holder class, while each get()
 * still returns a new encoder.
 */
package de.solvaren.tracker.controller.common;

import dagger.internal.Factory;

public final class GzipEncoderFactory implements Factory<GzipEncoder>
{

    /**
     * JVM class initialization creates INSTANCE on the first getInstance() call, exactly once.
     */
    private static final class Holder
    {
        private static final GzipEncoderFactory INSTANCE = new GzipEncoderFactory();
    }

    public static GzipEncoderFactory getInstance()
    {
        return Holder.INSTANCE;
    }

    public static GzipEncoder newInstance()
    {
        return new GzipEncoder();
    }

    @Override public GzipEncoder get()
    {
        return newInstance();
    }
}
