/*
 * Defines a serializable connectivity event holding a timestamp and network status. Its type and
 * properties are derived values, kept out of the encoded form.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Connectivity")
data class Connectivity(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,

    val status: Status,
) : Event {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Connectivity
    /**
     * The map holds the Status enum itself, not its name. Decoding rebuilds it from status,
     * because transient properties take their initializer.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "status" to status
    )

    @Serializable
    enum class Status { MOBILE, WIFI, DISCONNECTED, OTHER }
}
