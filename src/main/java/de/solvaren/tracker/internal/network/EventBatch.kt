/*
 * Holds one upload batch: a unique id, a sequential number, the batch time and the events as raw
 * JSON elements.
 */
package de.solvaren.tracker.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal data class EventBatch(
    var id: String,
    @SerialName("sequential_id")
    var sequentialId: Long,
    @SerialName("time_ms")
    var timeMs: Long,
    var events: List<JsonElement>
)
