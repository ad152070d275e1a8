package de.solvaren.tracker;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import de.solvaren.tracker.controller.TrackerController;
import de.solvaren.tracker.entry.TrackerComponentHolder;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Static facade over one TrackerController. Every call before with() does nothing or returns a
 * default: false, null or an empty list.
 */
public final class SolvaRen {

    @Inject
    protected TrackerController executor;
    /**
     * volatile, so the unlocked first null check in each method sees the instance as published by
     * with().
     */
    private static volatile SolvaRen instance;

    private SolvaRen(final @NonNull Application application,
                      final @NonNull Settings settings) {
        // TrackerComponentHolder is initialized first, and its tracker then injects executor. Until inject
        // returns, executor is null.
        TrackerComponentHolder.initialize(application, settings);
        TrackerComponentHolder.getTracker().inject(this);
    }

    /**
     * Does nothing before with() has been called.
     */
    public static void clearData() {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                instance.executor.clearTrackerData();
            }
        }
    }

    /**
     * Returns the required permissions which are currently denied.
     *
     * @return the denied permission identifiers, or an empty list if the SDK is not initialized
     */
    public static List<String> getDeniedRequiredPermissions() {
        // The unlocked read avoids taking the lock when uninitialized, and the locked read
        // confirms the instance is still there.
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    return instance.executor.getDeniedRequiredPermissions();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns all permissions which are needed for tracking.
     * Use this method after calling {@code SolvaRen#with(Application, Settings, Callback)}.
     *
     * @return the required permission identifiers, or an empty list if the SDK is not initialized
     */
    public static List<String> getRequiredPermissions() {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    return instance.executor.getRequiredPermissions();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Accesses the current settings, which were applied to
     * the SDK by calling {@code SolvaRen#with(Application, Settings, Callback)}.
     *
     * @return {@code Settings} instance or {@code null}, if the SDK is not initialized.
     */
    public @Nullable
    static Settings getSettings() {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    return instance.executor.getSettings();
                }
            }
        }
        return null;
    }

    /**
     * Reports whether location services are enabled; returns false before with().
     */
    public static boolean hasRequiredLocationSettings() {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    return instance.executor.isLocationServiceEnabled();
                }
            }
        }
        return false;
    }

    /**
     * Checks that all needed permissions are acquired to track data.
     * Use this method after calling {@code SolvaRen#with(Application, Settings, Callback)}.
     *
     * @return true if all needed permissions were received, false otherwise
     */
    public static boolean hasRequiredPermissions() {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    return instance.executor.hasPermissions();
                }
            }
        }
        return false;
    }

    /**
     * After initializing the SDK by executing
     * {@code SolvaRen#with(Application, Settings, Callback)},
     * this method returns whether tracking is currently active.
     *
     * @return true if tracking is active
     */
    public static boolean isTrackingActive() {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                return instance != null && instance.executor.isTrackingActive();
            }
        }
        return false;
    }

    /**
     * Has no effect before with(); after that, the controller receives the notification.
     */
    public static void notification(final @NonNull Notification notification) {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    instance.executor.setNotification(notification);
                }
            }
        }
    }

    /**
     * The activity and requestCode are passed on to the controller; no effect before with().
     */
    public static void requestRequiredLocationSettings(final @NonNull Activity activity, int requestCode) {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    instance.executor.requestLocationSettings(activity, requestCode);
                }
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    static void reset() {
        instance = null;
    }

    /**
     * No effect before with(); otherwise hands the token to the controller through applyToken.
     */
    public static void start(final @NonNull String token) {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    instance.executor.applyToken(token);
                }
            }
        }
    }

    /**
     * Stops tracking; no effect before with().
     */
    public static void stop() {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    instance.executor.stopTracking();
                }
            }
        }
    }

    public static void useBatterySavingMode(final boolean useBattery) {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    instance.executor.setBatterySavingMode(useBattery);
                }
            }
        }
    }

    public static void useWifiOnlyDataTransfer(final boolean useWifiOnly) {
        if (instance != null) {
            synchronized (SolvaRen.class) {
                if (instance != null) {
                    instance.executor.setWifiOnlyDataTransfer(useWifiOnly);
                }
            }
        }
    }

    /**
     * Only the first call initializes. Later calls are ignored, including their settings and
     * callback.
     */
    public static void with(@NonNull Application application,
                            @NonNull Settings settings,
                            @NonNull Callback callback) {
        if (instance == null) {
            synchronized (SolvaRen.class) {
                if (instance == null) {
                    // If initialize throws, instance stays set, so later with() calls do not
                    // retry.
                    instance = new SolvaRen(application, settings);
                    instance.executor.initialize(settings, callback);
                }
            }
        }
    }

    /**
     * Passed to with() and handed on to the controller's initialize.
     */
    public interface Callback {
        /**
         * This method is called by the SDK if any relevant event is tracked.
         *
         * @param event the current event
         */
        void onEvent(@NonNull Event event);
    }
}
