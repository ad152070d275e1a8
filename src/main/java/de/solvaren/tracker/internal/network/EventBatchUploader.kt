/*
 * Uploads stored events to the server in batches and deletes them locally only after a successful
 * post. flush takes a mutex, resets the failure count and the wifi-only flag, then calls
 * trySendBatch until it reports completion. Each call loads up to a limit of events, and
 * uploadEvents builds a batch, gzips its JSON and posts it. The outcome is then reported through
 * the dispatcher and the event bus, and failures are also logged. The failure count and the flag
 * are shared between flush and the stop checks.
 */
package de.solvaren.tracker.internal.network

import de.solvaren.tracker.TransmissionEvent
import de.solvaren.tracker.bus.TransmissionBusEvent
import de.solvaren.tracker.device.ConnectivityServiceManager
import de.solvaren.tracker.events.EventLogger
import de.solvaren.tracker.store.entity.EventEntity
import de.solvaren.tracker.store.repository.EventRepository
import de.solvaren.tracker.callback.EventDispatcher
import de.solvaren.tracker.json.JsonConverter
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.controller.common.GzipEncoder
import de.solvaren.tracker.internal.commons.identity.IdGenerator
import de.solvaren.tracker.internal.commons.identity.Identifier
import de.solvaren.tracker.internal.core.events.concrete.TransmissionTimestampEvent
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import okhttp3.RequestBody
import retrofit2.Response
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class EventBatchUploader @Inject constructor(
    private val trackerApi: EventBatchApi,
    private val eventsRepository: EventRepository,
    private val jsonConverter: JsonConverter,
    private val connectivityServiceManager: ConnectivityServiceManager,
    private val compressor: GzipEncoder,
    private val identifier: Identifier,
    private val idGenerator: IdGenerator,
    private val eventBus: EventPublisher,
    private val messenger: EventDispatcher,
    private val debugger: EventLogger
) {

    /**
     * Serializes flush calls so that failureCount and flushRequested are reset and read by one
     * loop at a time.
     */
    private val flushMutex = Mutex()
    /**
     * Set from flush's useWifiOnly argument and read only by canTransmit.
     */
    private var flushRequested: Boolean = false
    /**
     * Counts unsuccessful responses since the current flush started; a later success does not
     * reset it.
     */
    private var failureCount = 0

    /**
     * sequentialId is the current sequence plus one, and the sequence only advances after a
     * successful post. A batch rebuilt after a failure at sequence 4 therefore carries 5 again,
     * while its id is freshly generated.
     */
    private fun createBatch(events: List<EventEntity>, timeMs: Long): EventBatch =
        EventBatch(
            id = idGenerator.generateId(),
            sequentialId = idGenerator.sequence + 1,
            timeMs = timeMs,
            events = toJsonElements(events)
        )

    private fun describeError(error: TransmissionEvent.Error): String =
        "error_code: ${error.errorCode}, error_message: ${error.errorMessage}"

    private fun readErrorBody(response: Response<Unit>): String =
        try {
            // If reading the error body fails with an IOException, the result is an empty string
            // and no exception is thrown.
            response.errorBody()?.string().orEmpty()
        } catch (e: IOException) {
            ""
        }

    private fun toJsonElements(events: List<EventEntity>): List<JsonElement> =
        events.map { jsonConverter.toJsonElement(it.payload) }

    private fun serializeBody(batch: EventBatch): RequestBody =
        compressor.toRequestBody(
            jsonConverter.json().encodeToString(batch)
        )

    private fun recordTransmission(timeMs: Long, success: Boolean) =
        messenger.dispatch(
            TransmissionTimestampEvent(timeMs, success)
        )

    private fun onSuccess(response: Response<Unit>, events: List<EventEntity>) {
        recordTransmission(response.raw().receivedResponseAtMillis, true)

        // The events list is not empty here because trySendBatch returns before uploading an empty
        // list. first and last therefore give the tracked times of the first and last loaded
        // entries.
        eventBus.post(
            TransmissionBusEvent(
                TransmissionEvent.Success(
                    response.raw().receivedResponseAtMillis,
                    events.first().trackedAtMs,
                    events.last().trackedAtMs
                )
            )
        )
    }

    /**
     * True when wifi-only sending was requested and isConnected() reports false; shouldStop then
     * ends the send loop.
     */
    private fun canTransmit(): Boolean =
        flushRequested && !connectivityServiceManager.isConnected()

    private fun onFailure(response: Response<Unit>) {
        recordTransmission(response.raw().receivedResponseAtMillis, false)

        val error =
            TransmissionEvent.Error(
                response.raw().receivedResponseAtMillis,
                response.code(),
                readErrorBody(response)
            )
        debugger.logEvent(EventLogger.EventTopic.TRANSMISSION, describeError(error))

        eventBus.post(TransmissionBusEvent(error))
    }

    /**
     * Five failures within one flush end the loop. For example, five non-successful responses in a
     * row stop it before a sixth post.
     */
    private fun isRetryLimitReached(): Boolean =
        failureCount >= 5

    private fun shouldStop(): Boolean =
        isRetryLimitReached() || canTransmit()

    /**
     * Returns true when the loop is finished. Events are loaded before the stop checks and are
     * deleted only after a success, so a failed batch is loaded again on the next call.
     */
    internal suspend fun trySendBatch(timeMs: Long, limit: Int): Boolean {
        val events = eventsRepository.loadEvents(timeMs, limit)

        if (shouldStop() || events.isEmpty()) {
            return true
        }

        uploadEvents(events, timeMs)
        return false
    }

    suspend fun flush(
        timestamp: Long,
        useWifiOnly: Boolean,
        batchLimit: Int = 20_000,
        limitOverride: Int? = null
    ) {
        // One flush at a time.
        flushMutex.withLock {
            // Each flush starts with a fresh failure budget and its own wifi-only setting.
            failureCount = 0
            flushRequested = useWifiOnly

            // With an override, only one batch is attempted. The return leaves flush, and withLock
            // releases the mutex on the way out.
            limitOverride?.let {
                trySendBatch(timestamp, it)
                return
            }

            // Keep sending batches until nothing is left or sending should stop.
            while (!trySendBatch(timestamp, batchLimit)) {
            }
        }
    }

    private suspend fun postBatch(batch: EventBatch): Response<Unit> {
        val accessToken = identifier.authorizationHeader
        val userAgent = identifier.getUserAgentJson()
        val body = serializeBody(batch)

        // A network exception thrown by this suspend call is not caught here, so it propagates out
        // of flush.
        return trackerApi.postEventBatch(accessToken, userAgent, body)
    }

    private suspend fun uploadEvents(events: List<EventEntity>, timeMs: Long) {
        val batch = createBatch(events, timeMs)
        val response = postBatch(batch)

        // On failure the events stay stored and the sequence is not advanced, so the next attempt
        // resends the same events.
        if (!response.isSuccessful) {
            failureCount++
            onFailure(response)
            return
        }

        // The sequence advances before the delete, so the next batch gets the following
        // sequentialId.
        idGenerator.nextSequence()
        eventsRepository.deleteEvents(events)

        onSuccess(response, events)
    }

    companion object
}
