/*
 * Defines a serializable debug event carrying a timestamp, a topic and a free-text comment. Type
 * and properties are transient, so encoding keeps only those three fields.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.Event
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Debug")
data class Debug(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    val topic: String,
    val comment: String,
) : Event {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Debug
    /**
     * Built from topic and comment on construction and after decoding.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "topic" to topic,
        "comment" to comment
    )
}
