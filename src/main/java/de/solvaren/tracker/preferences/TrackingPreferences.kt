/*
 * Implements TrackerState as an injected singleton whose getters and setters each read or write
 * one private delegated property, each bound to its own SharedPreferences key resource. No value
 * is cached in this class: each read goes to a delegate and each write is handed to one. Accessor
 * names and property names do not line up, so the pairing below, not the names, decides which key
 * holds a value; changing a key resource leaves values already stored under the old key unread.
 */
package de.solvaren.tracker.preferences

import android.app.Application
import de.solvaren.tracker.R
import de.solvaren.tracker.events.level.EventLevel
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.settings.TrackerState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TrackingPreferences @Inject constructor(
    app: Application
) : TrackerState {

    /**
     * Written by setDeviceId and read back by getAccountName.
     */
    private var accessToken: String? by StringPreferenceDelegate(
        app,
        R.string.pref_access_token,
        null
    )

    /**
     * Holds the session id from setSessionId.
     */
    private var storedDeviceId: String?
            by StringPreferenceDelegate(
            app,
            R.string.pref_device_id,
            null
        )

    /**
     * Written by setUserId and read back by getLocale.
     */
    private var encryptedDbPassphrase: String?
            by StringPreferenceDelegate(
            app,
            R.string.pref_encrypted_db_passphrase,
            null
        )

    /**
     * Backs getLastSample; its delegate may return Info rather than the stored Verbose while the
     * tracking-active flag is set.
     */
    private var trackingState: EventLevel by TrackingStateDelegate(
        app,
        R.string.pref_tracking_state_id,
        EventLevel.Verbose
    )

    private var isTrackingActive: Boolean by BooleanPreference(
        app,
        R.string.pref_tracking_active,
        false
    )

    /**
     * Written by setEndTime and read by getElapsedTime.
     */
    private var eventBatchSequentialId: Long by LongPreference(
        app,
        R.string.pref_event_batch_sequential_id,
        0L
    )

    /**
     * Backs getAccuracy and setAccuracy; currentLongitude below backs getSpeed and setSpeed.
     */
    private var currentLatitude: Double by DoublePreference(
        app,
        R.string.pref_current_latitude,
        0.0
    )

    private var currentLongitude: Double by DoublePreference(
        app,
        R.string.pref_current_longitude,
        0.0
    )

    /**
     * Backs the toggle reason; UNKNOWN is returned when nothing valid has been stored.
     */
    private var interruptionReason: ToggleTracking.Reason by ReasonPreferenceDelegate(
        app,
        R.string.pref_interruption_reason,
        ToggleTracking.Reason.UNKNOWN
    )

    private var storedConnectivityStatus: Connectivity.Status by StatusPreference(
        app,
        R.string.pref_connectivity_status,
        Connectivity.Status.OTHER
    )

    /**
     * Backs setStartTime and getStartTime.
     */
    private var activityTransitionTimeNano: Long by LongPreference(
        app,
        R.string.pref_activity_transition_time_nano,
        0L
    )

    /**
     * Backs the batch size; the two worker-version properties after it back step count and retry
     * count.
     */
    private var trackerCheckerWorkerVersion: Int by IntPreference(
        app,
        R.string.pref_tracker_checker_worker_version,
        0
    )

    private var batteryCheckerWorkerVersion: Int by IntPreference(
        app,
        R.string.pref_battery_checker_worker_version,
        0
    )

    private var eventBatchTransmitterWorkerVersion: Int by IntPreference(
        app,
        R.string.pref_event_batch_transmitter_worker_version,
        0
    )

    override fun getSessionId(): String? = storedDeviceId

    override fun setSessionId(value: String?) {
        storedDeviceId = value
    }

    /**
     * TrackingStateDelegate consults the pref_tracking_active key whenever getLastSample is read.
     */
    override fun setTracking(tracking: Boolean) {
        isTrackingActive = tracking
    }

    override fun getStartTime(): Long = activityTransitionTimeNano

    override fun setUserId(value: String?) {
        encryptedDbPassphrase = value
    }

    override fun getToggleReason(): ToggleTracking.Reason = interruptionReason

    override fun setDeviceId(value: String?) {
        accessToken = value
    }

    override fun setBatchSize(value: Int) {
        trackerCheckerWorkerVersion = value
    }

    override fun getConnectivityStatus(): Connectivity.Status = storedConnectivityStatus

    override fun getElapsedTime(): Long = eventBatchSequentialId

    override fun getBatchSize(): Int = trackerCheckerWorkerVersion

    override fun getAccountName(): String? = accessToken

    override fun getRetryCount(): Int = eventBatchTransmitterWorkerVersion

    override fun isTracking(): Boolean = isTrackingActive

    override fun setToggleReason(value: ToggleTracking.Reason) {
        interruptionReason = value
    }

    override fun getLocale(): String? = encryptedDbPassphrase

    override fun setConnectivityStatus(value: Connectivity.Status) {
        storedConnectivityStatus = value
    }

    override fun getSpeed(): Double = currentLongitude

    override fun setSpeed(value: Double) {
        currentLongitude = value
    }

    override fun getStepCount(): Int = batteryCheckerWorkerVersion

    override fun setStepCount(value: Int) {
        batteryCheckerWorkerVersion = value
    }

    override fun getLastSample(): EventLevel = trackingState

    override fun setStartTime(value: Long) {
        activityTransitionTimeNano = value
    }

    override fun getAccuracy(): Double = currentLatitude

    override fun setAccuracy(value: Double) {
        currentLatitude = value
    }

    override fun setRetryCount(value: Int) {
        eventBatchTransmitterWorkerVersion = value
    }

    override fun setEndTime(value: Long) {
        eventBatchSequentialId = value
    }

    /**
     * Stores the level as given; a later getLastSample may still report Info instead of Verbose.
     */
    override fun setLastSample(value: EventLevel) {
        trackingState = value
    }
}
