/*
 * Read/write contract for the state of a tracking session: session, user and device identity, the
 * tracking flag and the reason it was toggled, timing, batch and retry settings, connectivity, and
 * the latest speed, step and accuracy readings. Only the contract is declared here, so how values
 * are stored and shared depends on the implementation.
 */
package de.solvaren.tracker.settings;

import de.solvaren.tracker.events.level.EventLevel;
import de.solvaren.tracker.internal.core.events.batch.Connectivity;
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackerState {

    /**
     * May be null, so callers must check it before use.
     */
    @Nullable
    String getSessionId();

    void setSessionId(@Nullable String sessionId);

    void setTracking(boolean isTracking);

    long getStartTime();

    void setUserId(@Nullable String userId);

    /**
     * Marked never null, unlike the identity fields.
     */
    @NotNull
    ToggleTracking.Reason getToggleReason();

    void setBatchSize(int batchSize);

    void setDeviceId(@Nullable String id);

    @NotNull
    Connectivity.Status getConnectivityStatus();

    /**
     * No setter exists for elapsed time, and setEndTime has no matching getter in this contract.
     */
    long getElapsedTime();

    int getBatchSize();

    /**
     * May be null, and it has no setter in this interface.
     */
    @Nullable
    String getAccountName();

    int getRetryCount();

    void setToggleReason(@NotNull ToggleTracking.Reason reason);

    boolean isTracking();

    /**
     * May be null, and it has no setter in this interface.
     */
    @Nullable
    String getLocale();

    void setConnectivityStatus(@NotNull Connectivity.Status connectivityStatus);

    double getSpeed();

    void setSpeed(double speed);

    int getStepCount();

    void setStepCount(int stepCount);

    @NotNull
    EventLevel getLastSample();

    void setStartTime(long startTime);

    double getAccuracy();

    void setAccuracy(double accuracy);

    void setRetryCount(int retryCount);

    void setEndTime(long endTime);

    void setLastSample(@NotNull EventLevel eventLevel);
}
