/*
 * Stores a Double property as a Long, because these preferences have no double slot, and converts
 * both ways through the raw IEEE 754 bit pattern.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import kotlin.reflect.KProperty

/**
 * Double preference persistence delegate.
 *
 * Returns [default] if no value was set.
 */
internal class DoublePreference(app: Application, keyResId: Int, private val default: Double) :
    PreferenceDelegate<Double>(app, keyResId) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): Double {
        // The default is also encoded to bits, so a missing key decodes back to exactly that
        // default, e.g. 1.5 becomes 0x3FF8000000000000.
        return Double.fromBits(prefs.getLong(key, default.toRawBits()))
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Double) {
        prefs.edit().putLong(key, value.toRawBits()).apply()
    }
}
