/*
 * Delegate for a nullable string preference: reads return defaultValue when the key is absent, and
 * writes go through apply(), so the disk write is asynchronous.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import kotlin.reflect.KProperty

internal class StringPreferenceDelegate(
    app: Application,
    keyResId: Int,
    private val defaultValue: String?
) : PreferenceDelegate<String?>(app, keyResId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        return prefs.getString(key, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
