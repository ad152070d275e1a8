/*
 * Base for property delegates that read and write one key in the app's private solvaren_tracker
 * SharedPreferences file; the file and the key string are resolved lazily on first access.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

internal abstract class PreferenceDelegate<T>(
    private val app: Application,
    keyResId: Int
) : ReadWriteProperty<Any, T> {

    protected val prefs: SharedPreferences get() = lazyPreferences.value
    protected val key: String get() = lazyKey.value

    private val lazyPreferences = lazy { app.getSharedPreferences("solvaren_tracker", 0) }
    private val lazyKey = lazy { app.getString(keyResId) }
}
