/*
 * Persists one Long property under the key from PreferenceDelegate, returns the constructor
 * default while nothing has been stored, and queues each write asynchronously with apply.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import kotlin.reflect.KProperty

/**
 * Long preference persistence delegate.
 *
 * Returns [default] if no value was set.
 */
internal class LongPreference(app: Application, keyResId: Int, private val default: Long) :
    PreferenceDelegate<Long>(app, keyResId) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): Long {
        return prefs.getLong(key, default)
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }
}
