package de.solvaren.tracker.control

import de.solvaren.tracker.internal.core.events.Event

/** Stores the event through the state controller's event repository. */
internal class EventHandlingCoroutine(
    private val controller: TrackingStateController,
    private val event: Event
) {

    /**
     * Suspends until the repository has saved this one event.
     */
    suspend operator fun invoke() {
        controller.eventRepository.saveEvent(event)
    }
}
