/*
 * Builds battery records from a battery-status Intent and battery-settings records from the
 * injected PowerState. createBattery reads the level, scale, plug, status and temperature extras
 * through the private helpers, and createBatterySettings asks PowerState for its two flags.
 */
package de.solvaren.tracker.battery

import android.content.Intent
import android.os.BatteryManager
import de.solvaren.tracker.device.PowerState
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BatteryEventFactory @Inject constructor(
        private val batterySettingsManager: PowerState
) {

    /**
     * The result is the level divided by the scale, so level 45 with scale 100 gives 0.45.
     */
    private fun getLevelFraction(intent: Intent): Float {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat()
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()
        return level / scale
    }

    private fun getChargeType(intent: Intent): Battery.ChargeType {
        // Any plug value not listed here, including the -1 used when the extra is missing, maps to
        // NONE.
        return when (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
            BatteryManager.BATTERY_PLUGGED_AC -> Battery.ChargeType.AC
            BatteryManager.BATTERY_PLUGGED_USB -> Battery.ChargeType.USB
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> Battery.ChargeType.WIRELESS
            else -> Battery.ChargeType.NONE
        }
    }

    private fun isCharging(intent: Intent): Boolean {
        // A full battery also counts as charging; every other status, and a missing extra, counts
        // as not charging.
        return when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> true
            BatteryManager.BATTERY_STATUS_FULL -> true
            else -> false
        }
    }


    /**
     * The temperature is passed on raw, in the tenths of a degree Celsius that BatteryManager
     * reports, or -1 when the extra is absent.
     */
    fun createBattery(timestamp: Long, batteryState: Intent): Battery {
        return Battery(
                timestamp,
                getLevelFraction(batteryState),
                isCharging(batteryState),
                getChargeType(batteryState),
                batteryState.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
        )
    }

    /**
     * The first flag is negated, so it is true when the app is not exempt from battery
     * optimizations.
     */
    fun createBatterySettings(timestamp: Long): BatterySettings {
        return BatterySettings(
                timestamp,
                !batterySettingsManager.isIgnoringBatteryOptimizations(),
                batterySettingsManager.isPowerSaveMode(),
        )
    }

}
