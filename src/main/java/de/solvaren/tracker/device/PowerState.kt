/*
 * Reports, through PowerManager, whether this app is exempt from battery optimization and whether
 * power-save mode is on.
 */
package de.solvaren.tracker.device

import android.app.Application
import android.os.PowerManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PowerState @Inject constructor(
    private val application: Application,
    private val powerManager: PowerManager,
    private val buildManager: BuildManager
) {
    fun isIgnoringBatteryOptimizations(): Boolean = when {
        // The exemption query needs API 23, so earlier versions report false.
        buildManager.isAtLeastMarshmallow() -> powerManager.isIgnoringBatteryOptimizations(application.packageName)
        else -> false
    }

    fun isPowerSaveMode(): Boolean = powerManager.isPowerSaveMode
}
