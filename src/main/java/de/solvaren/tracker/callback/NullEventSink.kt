package de.solvaren.tracker.callback

/**
 * Listener that discards every event it receives.
 */
class NullEventSink : TrackingListener {
    override fun onTrackingEvent(message: EventMessage) {
        // Empty Sink. No operation...
    }
}
