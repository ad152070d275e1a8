/*
 * Stores an EventLevel by its priority as an int preference, but reads report Info instead of
 * Verbose while the tracking-active flag in the same preferences is true.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import de.solvaren.tracker.R
import de.solvaren.tracker.events.level.EventLevel
import kotlin.reflect.KProperty

internal class TrackingStateDelegate(
    private val app: Application,
    keyResId: Int,
    private val defaultState: EventLevel
) : PreferenceDelegate<EventLevel>(app, keyResId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): EventLevel {
        val isTrackingActive: Boolean =
            prefs.getBoolean(app.getString(R.string.pref_tracking_active), false)

        val level: EventLevel =
            EventLevel.fromPriority(prefs.getInt(key, defaultState.priority))

        // If tracking is enabled and the level is Verbose, then
        // the level gets changed to Info
        return if (isTrackingActive && level == EventLevel.Verbose) EventLevel.Info else level
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: EventLevel) {
        prefs.edit().putInt(key, value.priority).apply()
    }
}
