package de.solvaren.tracker.events

import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.store.repository.EventRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Writes debug events to the event repository.
 *
 */
@Singleton
internal class EventLogger @Inject constructor(
    private val eventRepository: EventRepository,
    private val timeController: SyncedClock,
    contextProvider: ContextProvider
) {

    /**
     * Logging starts disabled, so logEvent drops every entry until enable() is called.
     */
    private var enabled = false

    /**
     * The SupervisorJob keeps one failed save from cancelling the scope and every save launched
     * after it.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())

    enum class EventTopic {
        GEOFENCE, PERFORMANCE, SDK_SETTINGS, STATE_CHANGE, TRANSMISSION
    }

    /**
     * Stores a log entry.
     *
     * @param topic    The event's topic.
     * @param comment  The comment to log.
     */
    fun logEvent(topic: EventTopic, comment: String) {
        // Entries logged while disabled are discarded, not queued for later.
        if (!enabled) return

        // The time is taken here, at the call, so it records when the event happened rather than
        // when the asynchronous write runs.
        val debug = Debug(
            timeController.now(),
            topic.name,
            comment
        )
        // logEvent returns before the entry is stored, and a failure in saveEvent never reaches
        // the caller.
        scope.launch {
            eventRepository.saveEvent(debug)
        }
    }

    /**
     * @return `true` if logging is enabled, `false` otherwise.
     */
    fun isEnabled() = enabled

    /**
     * Enables event logging.
     *
     */
    fun enable() {
        enabled = true
    }

    /**
     * Disables event logging.
     *
     */
    fun disable() {
        enabled = false
    }

}
