/*
 * Serializable event holding one acceleration magnitude and the time it was tracked.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Acceleration")
internal data class Acceleration(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val magnitude: Float,
) : Event {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Acceleration

    /**
     * Transient, so it is left out of the encoded form and rebuilt from magnitude whenever an
     * instance is constructed, including on decode.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "magnitude" to magnitude,
    )
}
