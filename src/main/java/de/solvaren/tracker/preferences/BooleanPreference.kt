/*
 * Persists one Boolean property under the key that PreferenceDelegate resolves from a string
 * resource, and returns the constructor default while nothing has been stored.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import kotlin.reflect.KProperty

/**
 * Boolean preference persistence delegate.
 *
 * Returns [default] if no value was set.
 */
internal class BooleanPreference(app: Application, keyResId: Int, private val default: Boolean) :
    PreferenceDelegate<Boolean>(app, keyResId) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return prefs.getBoolean(key, default)
    }

    /**
     * The write is queued with apply, which returns before the value reaches disk and reports no
     * failure.
     */
    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
