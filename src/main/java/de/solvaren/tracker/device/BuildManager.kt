/*
 * Compares the running API level against fixed release codes, so callers can branch on Android 6
 * or 8 and later.
 */
package de.solvaren.tracker.device

import android.os.Build
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Answers which Android release the device runs.
 */
@Singleton
class BuildManager @Inject constructor() {

    fun isAtLeastMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
