package de.solvaren.tracker.preferences

import android.app.Application
import kotlin.reflect.KProperty

/**
 * Int preference persistence delegate.
 *
 * Returns [default] if no value was set.
 */
internal class IntPreference(app: Application, keyResId: Int, private val default: Int) :
    PreferenceDelegate<Int>(app, keyResId) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return prefs.getInt(key, default)
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        // apply() commits asynchronously; readers see the value immediately, and the disk write
        // follows later.
        prefs.edit().putInt(key, value).apply()
    }
}
