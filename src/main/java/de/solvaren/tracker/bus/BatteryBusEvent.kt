/*
 * Bus payload pairing a Battery reading with the BatterySettings sent alongside it.
 */
package de.solvaren.tracker.bus

import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings

data class BatteryBusEvent(
    val battery: Battery,
    val batterySettings: BatterySettings
)
