/*
 * Persists a connectivity Status by its enum name and rebuilds it with valueOf, falling back to
 * defaultValue when the stored text is missing or names no constant.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import de.solvaren.tracker.internal.core.events.batch.Connectivity.Status
import kotlin.reflect.KProperty

/**
 * Connectivity status preference persistence delegate.
 *
 * Returns [defaultValue] if no valid value was set.
 */
internal class StatusPreference(app: Application, keyResId: Int, private val defaultValue: Status) :
    PreferenceDelegate<Status?>(app, keyResId) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): Status {
        return try {
            // valueOf throws for a name with no matching constant, and the catch turns that into
            // defaultValue.
            Status.valueOf(prefs.getString(key, defaultValue.name) ?: defaultValue.name)
        } catch (e: Exception) {
            defaultValue
        }
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Status?) {
        // A null value removes the key, so the next read returns defaultValue.
        prefs.edit().putString(key, value?.name).apply()
    }
}
