/*
 * Implements ClockSource with Android's two clocks. Elapsed time comes from the boot-relative
 * clock, which keeps counting in deep sleep and is unaffected by wall-clock changes. Epoch time
 * comes from the wall clock, which can jump.
 */
package de.solvaren.tracker.controller.common.clock;

import android.os.SystemClock;

import de.solvaren.tracker.clock.ClockSource;

/**
 * Wraps the Android SystemClock and the wall clock.
 */
public final class SystemClockSource implements ClockSource
{
    private static SystemClockSource instance;

    private SystemClockSource()
    {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SystemClockSource getInstance()
    {
        if (instance == null)
        {
            instance = new SystemClockSource();
        }

        return instance;
    }

    @Override
    public long getElapsedMillis()
    {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getEpochMillis()
    {
        return System.currentTimeMillis();
    }
}
