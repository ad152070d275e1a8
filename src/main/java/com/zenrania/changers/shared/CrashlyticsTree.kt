/*
 * Forwards Timber entries of info level and above to Crashlytics. For each forwarded entry the
 * priority and tag keys are set first, then the throwable is recorded and the message is appended
 * to the Crashlytics log.
 */
package com.zenrania.changers.shared

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Logs messages and exceptions to Firebase Crashlytics.
 * Priority and tag are set as custom keys; verbose and debug messages are skipped.
 */
class CrashlyticsTree(val fallbackTag: String) : timber.log.Timber.Tree() {

    private val KEY_PRIORITY = "priority"
    private val KEY_TAG = "tag"
    private val KEY_MESSAGE = "message"

    /**
     * The tag must not be blank because it stands in whenever Timber passes a null tag.
     */
    init {
        if (fallbackTag.isBlank()) {
            throw IllegalArgumentException("Please provide a tag for logging.")
        }
    }

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return
        }

        // An entry with a blank message and no throwable leaves the keys untouched. Setting the
        // keys before recordException ties a recorded exception to this entry's priority and tag.
        if (message.isNotBlank() || throwable != null) {
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_PRIORITY, priority)
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_TAG, tag ?: fallbackTag)

            if (throwable != null) {
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }

            if (message.isNotBlank()) {
                FirebaseCrashlytics.getInstance().log(message)
            }
        }
    }
}
