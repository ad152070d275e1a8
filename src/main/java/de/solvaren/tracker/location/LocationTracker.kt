/*
 * Requests high-accuracy fused location updates and turns each valid fix into a Waypoint. Each
 * Waypoint is stored, mirrored into TrackerState, fed to WaypointClusterTrigger and posted on the
 * bus. The class is itself the LocationCallback passed to both requestLocationUpdates and
 * removeLocationUpdates. start checks permission and the location service first and hands any
 * failure to TrackingStateController to turn tracking off.
 */
package de.solvaren.tracker.location

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import dagger.Lazy
import de.solvaren.tracker.bus.LocationBusEvent
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.controller.common.SyncConfig
import de.solvaren.tracker.control.TrackingStateController
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.device.LocationSettingsResolver
import de.solvaren.tracker.device.PermissionManager
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.geo.GeoPoint
import de.solvaren.tracker.geo.GeoPointImpl
import de.solvaren.tracker.settings.TrackerState
import de.solvaren.tracker.standby.WaypointClusterTrigger
import de.solvaren.tracker.persistence.CoordinateValidator
import de.solvaren.tracker.store.repository.EventRepository
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
internal class LocationTracker @Inject constructor(
        private val eventRepository: EventRepository,
        private val locationServiceManager: LocationSettingsResolver,
        private val permissionManager: PermissionManager,
        private val fusedClient: FusedLocationProviderClient,
        private val lazyStateController: Lazy<TrackingStateController>,
        private val timeController: SyncedClock,
        private val sleepModule: WaypointClusterTrigger,
        private val session: TrackerState,
        private val eventBus: EventPublisher,
        contextProvider: ContextProvider,
) : LocationCallback() {

    private val scope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())

    /**
     * Interval and fastest interval are both SyncConfig.INSTANCE.timeoutMs, so updates are asked
     * for at that pace and accepted no faster.
     */
    private fun createLocationRequest(): LocationRequest {
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(SyncConfig.INSTANCE.timeoutMs)
                .setFastestInterval(SyncConfig.INSTANCE.timeoutMs)
    }

    /**
     * Latitude goes into session.accuracy and longitude into session.speed. currentState reads
     * them back in the same order, so the pair round-trips as latitude and longitude.
     */
    private fun applyState(point: GeoPoint) {
        session.accuracy = point.latitude
        session.speed = point.longitude
    }

    /*
     * Asks the state controller to turn tracking off for the given reason.
     */
    private fun reportStopReason(reason: ToggleTracking.Reason) {
        // The Dagger Lazy creates the controller on the first get and reuses it afterwards.
        val controller = lazyStateController.get()
        controller.requestTrackingOff(reason)

    }


    /**
     * This is set only after requestLocationUpdates returns without throwing.
     */
    private var started = false

    /**
     * A new GeoPointImpl is built from the session on every read.
     */
    val currentState: GeoPoint
        get() = GeoPointImpl(session.accuracy, session.speed)

    fun isStarted(): Boolean {
        return started
    }

    fun start() {
        if (isStarted()) {
            return
        }
        // Both checks run up front; permission is tested first, so when both fail the reason given
        // is PERMISSION.
        val isPermissionGranted = permissionManager.hasLocationPermission()
        val isLocationServiceEnabled = locationServiceManager.isGpsEnabled()
        when {
            !isPermissionGranted -> reportStopReason(ToggleTracking.Reason.PERMISSION)
            !isLocationServiceEnabled -> reportStopReason(ToggleTracking.Reason.LOCATION_SERVICE)
            else -> {
                try {
                    fusedClient.requestLocationUpdates(createLocationRequest(), this, null)
                } catch (nonexisting: SecurityException) {
                    reportStopReason(ToggleTracking.Reason.PERMISSION)
                    return
                }
                started = true
            }
        }
    }

    /**
     * Removes this callback from the Fused Location Provider Client.
     */
    fun stop() {
        started = false
        fusedClient.removeLocationUpdates(this)
    }


    /**
     * A fix is kept only when both the latitude and the longitude pass CoordinateValidator.
     */
    private fun isValidLocation(location: Location): Boolean {
        return CoordinateValidator.isValidLatitude(location.latitude) &&
                CoordinateValidator.isValidLongitude(location.longitude)
    }

    private fun toWaypoint(location: Location): Waypoint {
        // elapsedRealtimeNanos is the fix time since boot; dividing by 1,000,000 gives
        // milliseconds, so 2,500,000,000 ns becomes 2500 ms before SyncedClock maps it to epoch
        // time.
        val elapsed = location.elapsedRealtimeNanos / 1000000

        // Speed, altitude and bearing become null when the fix lacks them or holds NaN, so only
        // real measurements are stored.
        return Waypoint(
                trackedAtMs = timeController.toEpochMillis(elapsed),
                latitude = location.latitude,
                longitude = location.longitude,
                accuracy = location.accuracy,
                speed = if (location.hasSpeed() && !location.speed.isNaN()) location.speed else null,
                altitude = if (location.hasAltitude() && !location.altitude.isNaN()) location.altitude else null,
                bearing = if (location.hasBearing() && !location.bearing.isNaN()) location.bearing else null,
                provider = location.provider,
        )
    }

    /**
     * Fixes are handled in delivery order; an invalid one is skipped with no state update, save or
     * bus event.
     */
    override fun onLocationResult(locationResult: LocationResult) {
        for (location in locationResult.locations) {
            // Skip invalid locations
            if (!isValidLocation(location)) {
                continue
            }
            val geoPoint = toWaypoint(location)
            applyState(geoPoint)
            // The save runs asynchronously, so the cluster trigger and the bus post may happen
            // before the waypoint is stored.
            scope.launch { eventRepository.saveEvent(geoPoint) }
            sleepModule.onEvent(geoPoint)
            // The bus event carries the raw Location, not the converted Waypoint.
            val busOta = LocationBusEvent(location)
            eventBus.post(busOta)

        }
    }

}
