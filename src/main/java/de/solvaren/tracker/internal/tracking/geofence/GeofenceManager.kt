/*
 * Keeps one exit-only geofence, under a fixed request id, centred on a device position so that
 * leaving the area wakes the tracker. start subscribes to the event bus and places the first fence
 * at the location tracker's current point, but only when not already started and permissions are
 * granted. stop removes the fence and unsubscribes. Each delivered trigger is saved, passed to the
 * step-window trigger and used as the centre of a fresh fence. Every fence creation is also
 * recorded as an event, with repository writes launched on this class's own coroutine scope.
 */
package de.solvaren.tracker.internal.tracking.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import de.solvaren.tracker.internal.core.events.batch.GeofenceCreate
import de.solvaren.tracker.bus.GeofenceTriggerBusEvent
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.controller.common.SyncConfig
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.device.PermissionManager
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.geo.GeoPoint
import de.solvaren.tracker.standby.StepWindowTrigger
import de.solvaren.tracker.events.EventLogger
import de.solvaren.tracker.location.LocationTracker
import de.solvaren.tracker.store.repository.EventRepository
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * GeofenceManager.
 * Manages the lifecycle and registration of geofences within the system.
 * It sets up and manages a geofence to detect wake-up events.
 * Failures while adding the geofence are logged.
 * Listens for geofence trigger events and processes them accordingly.
 */
@Singleton
internal class GeofenceManager @Inject constructor(
    @Named("AddGeoFence") private val geofencePendingIntent: PendingIntent,
    private val eventRepository: EventRepository,
    private val timeController: SyncedClock,
    private val geofencingClient: GeofencingClient,
    private val locationTracker: LocationTracker,
    private val permissionManager: PermissionManager,
    private val eventBus: EventPublisher,
    private val wakeUpModule: StepWindowTrigger,
    private val debugger: EventLogger,
    contextProvider: ContextProvider
) {

    /**
     * Set by start and cleared by stop; it is the only guard against registering the bus
     * subscriber and the first fence twice.
     */
    private var isRegistered = false
    /**
     * The SupervisorJob keeps one failed repository write from cancelling the scope and the writes
     * launched after it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())

    /**
     * Records the creation of the wake-exit geofence around [geoPoint] and adds it to the client.
     */
    @SuppressLint("MissingPermission")
    private fun registerGeofence(geoPoint: GeoPoint) {
        // The creation record is made before the add call, so it exists even when adding the fence
        // later fails; that failure is only logged.
        recordGeofenceCreate(geoPoint)
        val geofencingRequest = buildGeofencingRequest(geoPoint)
        geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent)
            .addOnFailureListener { e -> logFailure(e) }
    }

    /** Logs failure details during geofence operations. */
    private fun logFailure(e: Exception) {
        debugger.logEvent(
            topic = EventLogger.EventTopic.GEOFENCE,
            comment = String.format(Locale.getDefault(), "Error adding %s: %s", WAKE_EXIT, e)
        )
    }

    /** Builds the geofencing request for the specified geographic point. */
    private fun buildGeofencingRequest(geoPoint: GeoPoint): GeofencingRequest =
        Geofence.Builder()
            .setRequestId(WAKE_EXIT)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
            .setCircularRegion(geoPoint.latitude, geoPoint.longitude, SyncConfig.GEOFENCE_RADIUS.toFloat())
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()
            .let {
                // With an exit initial trigger, a device already outside the circle when the fence
                // is added gets an exit transition at once.
                GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT)
                    .addGeofence(it)
                    .build()
            }

    /**
     * Used only by start; later fences are centred on trigger points instead.
     */
    private fun registerWakeExitGeofence() = registerGeofence(locationTracker.currentState)

    /** Saves the information about the creation of a geofence to the repository. */
    private fun recordGeofenceCreate(geoPoint: GeoPoint) {
        val timestamp = timeController.now()
        GeofenceCreate(
            trackedAtMs = timestamp,
            identifier = WAKE_EXIT,
            reason = GeofenceCreate.Reason.EXIT,
            latitude = geoPoint.latitude,
            longitude = geoPoint.longitude,
            radius = SyncConfig.GEOFENCE_RADIUS
        ).also { geofenceCreate ->
            coroutineScope.launch {
                // The write is launched and not awaited, so registerGeofence continues without
                // waiting for the save.
                eventRepository.saveEvent(geofenceCreate)
            }
        }
    }

    fun isRegistered(): Boolean = isRegistered

    fun start() {
        // Calling start twice does nothing the second time, which avoids a duplicate bus
        // registration that greenrobot EventBus rejects.
        if (!isRegistered() && permissionManager.hasRequiredPermissions()) {
            isRegistered = true
            eventBus.register(this)
            registerWakeExitGeofence()
        }
    }

    fun stop() {
        isRegistered = false
        // Removal is by request id, which needs no pending intent.
        geofencingClient.removeGeofences(listOf(WAKE_EXIT))
        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeofenceTriggerEvent(geofenceTriggerEvent: GeofenceTriggerBusEvent) {
        // All fences share one request id, so a list of three triggers adds three fences and the
        // third trigger's point becomes the centre.
        geofenceTriggerEvent.geofenceTriggerList.forEach { geofenceTrigger ->
            coroutineScope.launch {
                eventRepository.saveEvent(geofenceTrigger)
            }
            // The save is only launched here, so the step-window trigger may see this trigger
            // before the save finishes.
            wakeUpModule.onEvent(geofenceTrigger)
            // Re-register the geofence around the point where it was triggered
            registerGeofence(geofenceTrigger)
        }
    }

    companion object {
        /**
         * One id shared by the add request, the removal, the creation records and the failure log
         * text.
         */
        private const val WAKE_EXIT = "WAKE_EXIT"
    }
}
