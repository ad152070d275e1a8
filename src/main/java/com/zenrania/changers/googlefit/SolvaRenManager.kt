/*
 * Controls the SolvaRen tracker's lifecycle and records its transmission events in app
 * preferences. Starting goes through startTracking, which checks permissions and then location
 * settings before enableSolvaRen runs the EnableSolvaRen use case; its callback then starts
 * SolvaRen with the stored token. startSolvaRenIfEnabled and resumeTracking start tracking only
 * when a stored tracking status has the MOTION_TAG source, and they read those statuses from the
 * database on each call. Disconnecting goes through the tracking API, and only a positive server
 * answer stops the tracker and saves the returned statuses. As the SolvaRen callback, onEvent
 * counts successes and errors and stores their times.
 */
package com.zenrania.changers.googlefit

import android.text.TextUtils
import com.zenrania.changers.ServiceStarter
import com.zenrania.changers.app.App
import com.zenrania.changers.app.AppProvider
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.settings.SourcesApiImpl
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.settings.EnableSolvaRen
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.tracking.sync.TrackingSourceSync
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.view.shared.AppModule
import de.solvaren.tracker.Event
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.TransmissionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object SolvaRenManager : SolvaRen.Callback {
    /**
     * Builds a new repository and reads every status on each call, with no caching, so each check
     * sees the statuses currently stored.
     */
    private fun loadTrackingStatuses(): List<TrackingStatus> {
        return TrackingStatusRepository(App.database).findAll()
    }

    fun disconnectSolvaRen(trackingApi: TrackingApi, activities: List<TransactionType>, andThen: () -> Unit = {}) {
        // When the app provider is not enabled, this returns before any API call, so andThen never
        // runs.
        if (!AppProvider.instance.isEnabled) {
            return
        }

        trackingApi.disconnectSolvaRen(activities, DisconnectCallback(andThen))
    }

    /**
     * andThen runs only when the response has disconnect set to true; when it is false, a dialog
     * is shown and andThen is skipped.
     */
    class DisconnectCallback(private val andThen: () -> Unit) : BaseCallback<ITrackingApi.DisconnectThirdPartResponse>() {
        override fun onSuccess(result: ITrackingApi.DisconnectThirdPartResponse) {
            if (result.disconnect) {
                SolvaRen.stop()
                // The server's returned list replaces the stored statuses, so later MOTION_TAG
                // checks follow the server's answer.
                TrackingSourceSync.saveStatuses(result.list)
                andThen()
            } else {
                ErrorReporter.showDialog(ErrorInfo("Could not disconnect"))
            }
        }
    }

    fun startTracking(activityContext: BaseTrackingActivity, transmitRealtime: Boolean) {
        // The order matters: permissions are checked first, then location settings, and only when
        // both pass is SolvaRen enabled on the server.
        when {
            // Requests emission types when transmitRealtime is true and motorised types otherwise;
            // this branch does not enable tracking.
            !SolvaRen.hasRequiredPermissions() -> PermissionManager.requestPermissions(activityContext, TrackingSource.MOTION_TAG, if(transmitRealtime) TransactionType.getEmissionTypes() else TransactionType.getMotorisedTypes())
            // The number passed is 707 when transmitRealtime is true and 709 otherwise, and this
            // branch does not enable tracking.
            !SolvaRen.hasRequiredLocationSettings() -> SolvaRen.requestRequiredLocationSettings(activityContext, if(transmitRealtime) 707 else 709)
            else -> enableSolvaRen(transmitRealtime)
        }
    }

    private fun enableSolvaRen(transmitRealtime: Boolean) {
        EnableSolvaRen(
                SolvaRenEnableCallback(),
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                AppModule.provideSettingsRepositoryExtended(),
                AppModule.provideTrackingStatusSettingsRepository(),
                transmitRealtime,
                SourcesApiImpl(EntityIdStore, RetrofitProvider.activityRetrofit)).perform()
    }

    class SolvaRenEnableCallback : EnableSolvaRen.Callback {
        override fun onError(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
        }
        override fun onSuccess(newSources: List<TrackingStatus>) {
            // An active session is stopped first, so start always begins a new session with the
            // token read from prefs at this moment.
            if(SolvaRen.isTrackingActive())
                SolvaRen.stop()
            SolvaRen.start(App.prefs.solvaRenToken)
        }
        /**
         * onError and onFailure do the same thing: they only report the throwable and leave the
         * tracker untouched.
         */
        override fun onFailure(throwable: Throwable) {
            ErrorReporter.reportThrowable(throwable)
        }
    }

    fun startSolvaRenIfEnabled() {
        // For example, an empty database gives false, so this path only logs and never starts the
        // tracker.
        val solvaRenEnabled = loadTrackingStatuses().any { it.sourceId == TrackingSource.MOTION_TAG }
        if (solvaRenEnabled) {
            if (!SolvaRen.isTrackingActive()) {
                val solvaRenToken = App.prefs.solvaRenToken
                // TextUtils.isEmpty counts both null and "" as empty, so start is never called
                // with a missing token.
                if (!TextUtils.isEmpty(solvaRenToken)) {
                    // All three log lines use ServiceStarter's simple name as the tag rather than
                    // this object's.
                    AppLogger.logRaw(ServiceStarter::class.simpleName, "Starting motion tag.")
                    SolvaRen.start(solvaRenToken)
                } else {
                    AppLogger.logRaw(ServiceStarter::class.simpleName, "Motion tag token is empty.")
                }
            }
        } else {
            AppLogger.logRaw(ServiceStarter::class.simpleName, "Motion tag is not enabled.")
        }
    }

    fun resumeTracking(trackingApi: TrackingApi, activity: BaseTrackingActivity, transmitRealtime: Boolean) {
        // only if enabled
        val solvaRenEnabled = loadTrackingStatuses().any { it.sourceId == TrackingSource.MOTION_TAG }
        // This does nothing when SolvaRen is disabled or already tracking.
        if (solvaRenEnabled && !SolvaRen.isTrackingActive()) {
            val solvaRenToken = App.prefs.solvaRenToken
            // With no token, this falls back to the full startTracking flow, with its permission
            // and location checks and the server enable, instead of only logging as
            // startSolvaRenIfEnabled does.
            if(!TextUtils.isEmpty(solvaRenToken)) {
                // This checks PermissionManager rather than SolvaRen.hasRequiredPermissions and
                // skips the location-settings check that startTracking performs.
                if (PermissionManager.hasPermissions(activity, TrackingSource.MOTION_TAG)) {
                    SolvaRen.start(solvaRenToken)
                } else {
                    PermissionManager.requestPermissions(activity,
                        TrackingSource.MOTION_TAG, if (transmitRealtime) TransactionType.getEmissionTypes() else TransactionType.getMotorisedTypes()
                    )
                }
            }
            else startTracking(activity, transmitRealtime)
        }
    }

    /**
     * Stops the tracker locally without telling the server, so the stored MOTION_TAG status stays
     * and startSolvaRenIfEnabled can start it again.
     */
    fun stopSolvaRen() {
        SolvaRen.stop()
    }

    override fun onEvent(event: Event)
    {
        AppLogger.logRaw(AppLogger.getTag(this),"Motion tag event: $event")

        // One formatted timestamp is taken per event and shared by every pref field that the event
        // writes.
        val date = DateTime.now().toString(DateTimeFormat.fullDateTime())
        when (event) {
            is TransmissionEvent.Success -> with(App){
                analytics.logEvent("tracking", "tracking.motion_tag.transmit")
                AppLogger.logRaw(AppLogger.getTag(this@SolvaRenManager),"Motion tag just transmitted data")
                // The first-transmission time is set only while the last one is blank. For
                // example, with a blank last time and a count of 0, both times get date and the
                // count becomes 1, and later successes update only the last time.
                if(prefs.solvaRenLastTransmission.isBlank())
                    prefs.solvaRenFirstTransmission = date
                prefs.solvaRenLastTransmission = date
                prefs.solvaRenTransmissionCount += 1
            }
            is TransmissionEvent.Error -> with(App){
                analytics.logActivityEvent("tracking", "tracking.motion_tag.error", event.errorMessage)
                AppLogger.logRaw(AppLogger.getTag(this@SolvaRenManager),"Motion tag cannot transmit data")
                // Errors keep only the latest time and a running count, with no first-error time.
                prefs.solvaRenLastError = date
                prefs.solvaRenErrorCount += 1
            }
            else -> App.analytics.logActivityEvent("tracking", "tracking.motion_tag.unhandled", event.toString())
        }
    }
}
