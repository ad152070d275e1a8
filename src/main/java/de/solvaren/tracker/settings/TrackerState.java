package de.solvaren.tracker.settings;

import de.solvaren.tracker.events.level.EventLevel;
import de.solvaren.tracker.internal.core.events.batch.Connectivity;
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking;

import j.c.a.e_2;
import j.c.a.f_2;

/**
 * Read and write access to session values: identity, tracking flag and reason, timing, batching,
 * retries, connectivity and the latest sensor readings.
 */
public interface TrackerState {

    @f_2
    String getSessionId();

    void setSessionId(@f_2 String sessionId);

    void setTracking(boolean isTracking);

    long getStartTime();

    void setUserId(@f_2 String userId);

    @e_2
    ToggleTracking.Reason getToggleReason();

    void setBatchSize(int batchSize);

    void setDeviceId(@f_2 String id);

    @e_2
    Connectivity.Status getConnectivityStatus();

    long getElapsedTime();

    int getBatchSize();

    @f_2
    String getAccountName();

    int getRetryCount();

    void setToggleReason(@e_2 ToggleTracking.Reason reason);

    boolean isTracking();

    @f_2
    String getLocale();

    void setConnectivityStatus(@e_2 Connectivity.Status connectivityStatus);

    double getSpeed();

    void setSpeed(double speed);

    int getStepCount();

    void setStepCount(int stepCount);

    @e_2
    EventLevel getLastSample();

    void setStartTime(long startTime);

    double getAccuracy();

    void setAccuracy(double accuracy);

    void setRetryCount(int retryCount);

    void setEndTime(long endTime);

    void setLastSample(@e_2 EventLevel eventLevel);
}
