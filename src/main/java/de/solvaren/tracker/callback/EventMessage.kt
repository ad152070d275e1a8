/*
 * Wraps a BaseEvent and records the event's type when the message is built.
 */
package de.solvaren.tracker.callback

import de.solvaren.tracker.internal.core.events.BaseEvent

class EventMessage(val event: BaseEvent) {
    private val type: BaseEvent.Type = event.type

}
