/*
 * Pairs a BaseEvent.Type with an attribute map, both kept private.
 */
package de.solvaren.tracker.bus

import de.solvaren.tracker.internal.core.events.BaseEvent

data class MessageEvent(
    private val type: BaseEvent.Type,
    private val attributes: Map<String, Any>
)
