// Stand-in for Firebase Crashlytics (no Firebase project under Robolectric): reports go to the
// log while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Logs only once collection is enabled; it starts off here, whereas Crashlytics collects by
 * default.
 */
public final class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled) Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (enabled) Log.e(TAG, "non-fatal", throwable);
    }

    public void setUserId(String id) {
        log("user " + id);
    }

    public void setCustomKey(String key, String value) {
        log(key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        log(key + "=" + value);
    }
}
