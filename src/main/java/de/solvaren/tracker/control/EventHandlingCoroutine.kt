package de.solvaren.tracker.control

import de.solvaren.tracker.internal.core.events.EventRecord

/** Stores the event through the state controller's event repository. */
class EventHandlingCoroutine(
    private val controller: StateController,
    private val event: EventRecord
) {

    /**
     * Suspends until the repository has saved this one event.
     */
    suspend operator fun invoke() {
        controller.eventRepository.saveEvent(event)
    }
}
