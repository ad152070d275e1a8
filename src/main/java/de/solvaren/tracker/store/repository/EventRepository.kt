package de.solvaren.tracker.store.repository

import de.solvaren.tracker.internal.core.events.Event
import de.solvaren.tracker.internal.persistence.database.DatabaseManager
import de.solvaren.tracker.store.entity.EventEntity
import de.solvaren.tracker.json.JsonConverter
import de.solvaren.tracker.callback.EventDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for storing and loading events.
 *
 * @param trackerDatabase the persistence layer for storing event data
 * @param jsonConverter converts event data into a json format
 * @param messenger dispatches saved events
 */
@Singleton
class EventRepository @Inject constructor(
    private val trackerDatabase: DatabaseManager,
    private val jsonConverter: JsonConverter,
    private val messenger: EventDispatcher
) {

    private fun Event.toEntity(): EventEntity {
        val json = jsonConverter.json()
        // The serializer is resolved from the converter's serializers module, so contextual or
        // polymorphic registrations there shape the payload.
        val serializer: KSerializer<Event> =
            json.serializersModule.serializer()
        val payload = json.encodeToString(serializer, this)
        // The type is stored by its name, and id is left at 0 so the database assigns it.
        return EventEntity(
            type = type.name,
            trackedAtMs = trackedAtMs,
            payload = payload
        )
    }

    /**
     * Retrieves a list of event entities from the database.
     */
    suspend fun loadEvents(since: Long, limit: Int): List<EventEntity> {
        return trackerDatabase.getEventDao().getEvents(since, limit)
    }

    /**
     * Persist a single event to the local database and dispatch it using the event messenger.
     *
     * @param event the event to be saved and dispatched.
     */
    suspend fun saveEvent(event: Event) {
        // Insert runs before dispatch, so listeners only hear about persisted events; if the
        // insert throws, nothing is dispatched.
        withContext(Dispatchers.IO) {
            trackerDatabase.getEventDao().insert(event.toEntity())
            messenger.dispatch(event)
        }
    }

    /**
     * Delete a list of events from the repository.
     *
     * @param events the list of events to be deleted
     */
    suspend fun deleteEvents(events: List<EventEntity>): Int {
        return withContext(Dispatchers.IO) {
            trackerDatabase.getEventDao().delete(events)
        }
    }

    /**
     * Persist a list of events into the repository.
     *
     * @param events the list of events to be saved
     */
    suspend fun saveEvents(events: List<Event>) {
        withContext(Dispatchers.IO) {
            // Empty input returns early, skipping the database call. Unlike saveEvent, these
            // events are never dispatched.
            if (events.isEmpty()) return@withContext
            val entities: List<EventEntity> = events.map { it.toEntity() }
            trackerDatabase.getEventDao().insertAll(entities)
        }
    }
}
