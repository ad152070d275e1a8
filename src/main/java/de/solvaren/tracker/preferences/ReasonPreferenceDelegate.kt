/*
 * Stores a ToggleTracking.Reason by its enum name in a string preference; reads fall back to
 * defaultReason.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking.Reason
import kotlin.reflect.KProperty

internal class ReasonPreferenceDelegate(
    app: Application,
    keyResId: Int,
    private val defaultReason: Reason,
) : PreferenceDelegate<ToggleTracking.Reason?>(app, keyResId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): ToggleTracking.Reason {
        return try {
            val stringValue = prefs.getString(key, defaultReason.name) ?: defaultReason.name
            // An unknown or renamed name makes valueOf throw, so the catch returns defaultReason
            // instead.
            Reason.valueOf(stringValue)
        } catch (e: Exception) {
            defaultReason
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Reason?) {
        // Writing null removes the key, so later reads yield defaultReason.
        prefs.edit().putString(key, value?.name).apply()
    }
}
