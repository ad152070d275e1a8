/*
 * Relays TrackingListener callbacks to an EventHandler: each event whose type is not Acceleration
 * is rewrapped as a MessageEvent with its type and properties and passed on.
 */
package de.solvaren.tracker.internal.receivers

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.bus.MessageEvent
import de.solvaren.tracker.callback.EventMessage
import de.solvaren.tracker.callback.TrackingListener

internal class EventForwarder(
    private val eventListener: EventHandler,
) : TrackingListener {
    override fun onTrackingEvent(message: EventMessage) {
        val event = message.event
        if (event.type == BaseEvent.Type.Acceleration) {
            return
        }
        val busEvent = MessageEvent(event.type, event.properties)
        eventListener.onEvent(busEvent)
    }
}
