package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The current settings of the power manager, e.g. if the power save mode is enabled.
 *
 * @param trackedAtMs UNIX timestamp with millisecond precision.
 * @param batteryOptimizations Whether battery optimizations are reported as applied.
 * @param powerSaveMode Whether the power save mode is enabled.
 * @param type Automatically set to [BaseEvent.Type.BatterySettings].
 * @param data Automatically set when the class is initialized:
 * ```
 * mapOf(
 *     "optimizations" to batteryOptimizations,
 *     "powerSave" to powerSaveMode
 * )
 * ```
 * @constructor Creates a new instance of [BatterySettings].
 */
@Serializable
@SerialName("BatterySettings")
data class BatterySettings(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName("battery_optimizations")
    val batteryOptimizations: Boolean,
    @SerialName("power_save_mode")
    val powerSaveMode: Boolean
) : Event {

    /**
     * Transient, so it is never encoded. On decode it is set again from this initializer, not read
     * from input.
     */
    @Transient
    override val type: BaseEvent.Type =
        BaseEvent.Type.BatterySettings
    /**
     * The keys here differ from the serial names, so changing one does not affect the other.
     */
    @Transient
    override val properties: Map<String, Any> =
        mapOf(
            "optimizations" to batteryOptimizations,
            "powerSave" to powerSaveMode
        )
}
