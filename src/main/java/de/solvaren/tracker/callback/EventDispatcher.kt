/*
 * Wraps each event in an EventMessage and hands it to the listener, one call at a time under this
 * dispatcher's lock.
 */
package de.solvaren.tracker.callback

import de.solvaren.tracker.internal.core.events.BaseEvent

class EventDispatcher(private val receiver: TrackingListener) {

    fun <T: BaseEvent> dispatch(event: T) {
        synchronized(this) {
            val message = EventMessage(event)

            receiver.onTrackingEvent(message)
        }
    }

}
