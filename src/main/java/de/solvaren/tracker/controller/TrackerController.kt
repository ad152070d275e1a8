/*
 * Coordinates location tracking. `initialize` stores the settings and callback, makes sure the
 * notification channel exists, subscribes to the event bus, refreshes the location receiver,
 * builds the state machine, and then turns tracking on or off from the stored session flag,
 * permissions and GPS state. Setting changes are written to `Settings`; if tracking is active they
 * restart it with a forced stop followed by a forced pause request. Bus events are wrapped in
 * public event types and passed to the callback on the main thread. `initialize` must run first,
 * because methods that read `settings` or `callback` throw before it does.
 */
package de.solvaren.tracker.controller

import android.app.Activity
import android.app.Notification
import de.solvaren.tracker.AutoStartEvent
import de.solvaren.tracker.AutoStopEvent
import de.solvaren.tracker.LocationEvent
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.Settings
import de.solvaren.tracker.bus.AutoStartBusEvent
import de.solvaren.tracker.bus.AutoStopBusEvent
import de.solvaren.tracker.bus.LocationBusEvent
import de.solvaren.tracker.bus.TransmissionBusEvent
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.control.TrackingStateController
import de.solvaren.tracker.device.LocationReceiverRegistrar
import de.solvaren.tracker.device.LocationSettingsResolver
import de.solvaren.tracker.device.NotificationChannelChecker
import de.solvaren.tracker.device.PermissionManager
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.settings.TrackerState
import de.solvaren.tracker.internal.commons.identity.Identifier
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.persistence.database.DatabaseManager
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TrackerController @Inject constructor(
    private val eventBatchTransmitterWorkManager: EventBatchTransmitterScheduler,
    private val initialTransmitterWorkManager: InitialTransmitterScheduler,
    private val notificationServiceManager: NotificationChannelChecker,
    private val locationServiceManager: LocationSettingsResolver,
    private val permissionManager: PermissionManager,
    private val receiverManager: LocationReceiverRegistrar,
    private val stateController: TrackingStateController,
    private val trackerDatabase: DatabaseManager,
    private val eventBus: EventPublisher,
    private val identifier: Identifier,
    private val session: TrackerState,
    contextProvider: ContextProvider
) {

    /**
     * Both lateinit fields are assigned only in `initialize`. Reading either one before that
     * throws `UninitializedPropertyAccessException`.
     */
    private lateinit var settings: Settings
    private lateinit var callback: SolvaRen.Callback

    /**
     * The `SupervisorJob` keeps one failed launch, such as a database error, from cancelling the
     * scope, so later launches still run.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())

    /**
     * Registration happens before the state machine is created and tracking is requested, so bus
     * events posted by those calls reach this object's handlers.
     */
    fun initialize(settings: Settings, callback: SolvaRen.Callback) {
        this.settings = settings
        this.callback = callback

        notificationServiceManager.ensureChannelExists(settings.notification)

        eventBus.register(this)
        receiverManager.refreshReceiver()

        stateController.createStateMachine()
        startTrackingIfAllowed()
    }

    /**
     * The session is marked as tracking first. The initial transmit is scheduled only when
     * `updateToken` returns true. A batch transmit is always forced, and a forced pause request
     * follows.
     */
    fun applyToken(token: String) {
        session.setTracking(true)
        if (identifier.updateToken(token)) {
            initialTransmitterWorkManager.scheduleInitialTransmit()
        }

        // The second argument is the force flag, matching the named `force = true` used in
        // `setWifiOnlyDataTransfer`.
        eventBatchTransmitterWorkManager.enqueue(settings.isWifiOnlyDataTransfer(), true)
        stateController.requestTrackingPause(ToggleTracking.Reason.FORCE)
    }

    @Deprecated("This function is deprecated and might be removed in the future.")
    fun setBatterySavingMode(batterySavingMode: Boolean) {
        // Tracking is restarted only when the value actually changes, so repeated calls with the
        // same value do nothing.
        if (settings.isBatterySavingMode() != batterySavingMode) {
            settings.useBatterySavingMode(batterySavingMode)

            refreshTrackingIfActive()
        }
    }

    /**
     * Tracking stops and transmit work is cancelled synchronously. The database is cleared and
     * then vacuumed inside one coroutine, so this method returns before that work finishes.
     */
    fun clearTrackerData() {
        stopTracking()
        eventBatchTransmitterWorkManager.cancel()
        coroutineScope.launch {
            trackerDatabase.clearEvents()
            trackerDatabase.vacuum()
        }
    }

    fun setWifiOnlyDataTransfer(useWifiOnlyDataTransfer: Boolean) {
        if (settings.isWifiOnlyDataTransfer() != useWifiOnlyDataTransfer) {
            settings.useWifiOnlyDataTransfer(useWifiOnlyDataTransfer)
            // The batch transmission is re-enqueued with force and the new wifi-only flag.
            eventBatchTransmitterWorkManager.enqueue(wifiOnly = useWifiOnlyDataTransfer, force = true)

            refreshTrackingIfActive()
        }
    }

    /**
     * Nothing happens when the session flag is false. Permissions are checked before GPS, so if
     * both are missing the off reason is `PERMISSION`. Only when both pass is tracking requested
     * on with the stored toggle reason.
     */
    private fun startTrackingIfAllowed() {
        if (session.isTracking()) {
            if (!permissionManager.hasRequiredPermissions()) {
                stateController.requestTrackingOff(ToggleTracking.Reason.PERMISSION)
            } else {
                if (!locationServiceManager.isGpsEnabled()) {
                    stateController.requestTrackingOff(ToggleTracking.Reason.LOCATION_SERVICE)
                } else {
                    val reason = session.getToggleReason()
                    stateController.requestTrackingOn(reason)
                }
            }
        }
    }

    fun getDeniedRequiredPermissions(): List<String> {
        return permissionManager.deniedRequiredPermissions
    }

    fun getRequiredPermissions(): List<String> {
        return permissionManager.requiredPermissions
    }

    fun getSettings(): Settings {
        return settings
    }

    fun isLocationServiceEnabled(): Boolean {
        return locationServiceManager.isGpsEnabled()
    }

    fun hasPermissions(): Boolean {
        return permissionManager.hasRequiredPermissions()
    }

    /**
     * Requires GPS to be enabled and all required permissions to be granted; `isTrackingActive`
     * combines this with the session flag.
     */
    private fun hasLocationAndPermission(): Boolean {
        return locationServiceManager.isGpsEnabled() && permissionManager.hasRequiredPermissions()
    }

    /**
     * The new notification is stored. Tracking is then restarted if it is active.
     */
    fun setNotification(notification: Notification) {
        settings.notification(notification)

        refreshTrackingIfActive()
    }

    fun requestLocationSettings(activity: Activity, requestCode: Int) {
        locationServiceManager.requestLocationSettings(activity, requestCode)
    }


    /**
     * Restarts active tracking by issuing a forced stop and then a forced pause request. When
     * tracking is not active, nothing is requested.
     */
    private fun refreshTrackingIfActive() {
        if (isTrackingActive()) {
            stateController.requestTrackingStop(ToggleTracking.Reason.FORCE)
            stateController.requestTrackingPause(ToggleTracking.Reason.FORCE)
        }
    }


    /**
     * All four handlers run on the main thread. Each converts its bus payload into the callback's
     * event type; a transmission payload is passed through unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoStartTrackingEvent(autoStartBusEvent: AutoStartBusEvent) {
        val event = AutoStartEvent(autoStartBusEvent.reason)
        callback.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoStopTrackingEvent(autoStopBusEvent: AutoStopBusEvent) {
        val event = AutoStopEvent(autoStopBusEvent.reason)
        callback.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationBusEvent) {
        val event = LocationEvent(locationEvent.location)
        callback.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransmittedEvent(transmissionEvent: TransmissionBusEvent) {
        val event = transmissionEvent.transmission
        callback.onEvent(event)
    }

    /**
     * A set session flag is not enough on its own. If GPS is off or a permission is missing, this
     * returns false.
     */
    fun isTrackingActive(): Boolean {
        return session.isTracking() && hasLocationAndPermission()
    }

    /**
     * The forced stop is requested before the session flag is cleared.
     */
    fun stopTracking() {
        stateController.requestTrackingStop(ToggleTracking.Reason.FORCE)
        session.setTracking(false)
    }
}
