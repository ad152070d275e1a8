package de.solvaren.tracker.controller.common;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

/**
 * Fixed limits and intervals; some of them are shorter in test mode.
 */
public final class SyncConfig
{

    @NonNull public static final SyncConfig INSTANCE = new SyncConfig();

    /**
     * Radius in meters of the wake-up geofence around the place where standby began.
     */
    public static final int GEOFENCE_RADIUS = 150;

    /**
     * Read by the getters below. When true, retry delay falls from 120_000 to 30_000, idle timeout
     * from 420_000 to 15_000, and batch size from 120 to 40.
     */
    @RestrictTo(RestrictTo.Scope.TESTS)
    private static boolean testMode;

    private SyncConfig()
    {
    }

    public long getTimeoutMs()
    {
        return 5000L;
    }

    public int getRetryCount()
    {
        return 10;
    }

    public long getRetryDelay()
    {
        return testMode ? 30_000L : 120_000L;
    }

    public long getIdleTimeout()
    {
        return testMode ? 15_000L : 420_000L;
    }

    public int getBatchSize()
    {
        return testMode ? 40 : 120;
    }

    public int getMaxQueueSize()
    {
        return 50;
    }

    public int getMaxRecords()
    {
        return 100;
    }

    public int getMaxEvents()
    {
        return 100;
    }

    public long getUploadInterval()
    {
        return 120_000L;
    }
}
