package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Current battery status.
 *
 * @param trackedAtMs UNIX timestamp with millisecond precision.
 * @param status A number in the range of `0.0` to `1.0`.
 * @param isCharging A value of true if the device's battery state is charging, false otherwise.
 * @param chargeType Plugged charging modus used on the device.
 * @param temperature Battery temperature.
 * @param type Automatically set to [BaseEvent.Type.Battery].
 * @param data Automatically set when the class is initialized:
 * ```
 * mapOf(
 *     "status" to status,
 *     "ctype" to chargeType,
 *     "temp" to temperature
 * )
 * ```
 * @constructor Creates a new instance of [Battery] to track the battery status.
 * @throws IllegalStateException When the [status] is not in the range of `0.0` to `1.0`.
 *
 */
@Serializable
@SerialName("Battery")
data class Battery(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName("battery_status")
    val status: Float,
    @SerialName("is_charging")
    val isCharging: Boolean,
    @SerialName("charge_type")
    val chargeType: ChargeType,
    val temperature: Int
) : Event {

    /**
     * The lowercase serial names are the encoded values, so renaming a constant leaves the encoded
     * form unchanged, but changing a name string does not.
     */
    @Serializable
    enum class ChargeType {
        @SerialName("none")
        NONE,

        @SerialName("ac")
        AC,

        @SerialName("usb")
        USB,

        @SerialName("wireless")
        WIRELESS
    }

    /**
     * Transient properties are left out of the encoded form and rebuilt from the constructor
     * values, so they need these initializers.
     */
    @Transient
    override val type: BaseEvent.Type =
        BaseEvent.Type.Battery
    /**
     * Declared in the body, so it is not part of equals, hashCode or copy.
     */
    @Transient
    override val properties: Map<String, Any> =
        mapOf(
            "status" to status,
            "ctype" to chargeType,
            "temp" to temperature
        )

    init {
        // Both bounds are inclusive and NaN fails, so 0.0 and 1.0 pass but 1.01 throws
        // IllegalStateException, also when decoding.
        check(status in 0.0..1.0) {
            "Invalid Battery.status: $status"
        }
    }
}
