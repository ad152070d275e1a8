/*
 * Backs the "more" settings screen: it loads the profile, the notification, analytics and
 * auto-define settings and the list of tracking sources, and turns them into calls on a weakly
 * held View. Each load or change builds a use case with an IO scope and a Main scope, calls
 * perform, and gets the result back through one of a few callback objects kept as fields. The
 * tracking-source list is the shared state: trackingSourcesCallback renders it, SourcesCallback
 * reuses that rendering after every enable or disconnect, and toggleSource replays it to reset the
 * switches when the user cancels. Source changes go through toggleSource first, which may ask the
 * user to confirm before the real enable or disconnect runs. onStart reloads everything, but at
 * most once per 15 seconds.
 */
package com.zenrania.changers.info.ui

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.data.repository.challenge.ProfileRepository
import com.zenrania.changers.data.repository.settings.FlagPrefsRepository
import com.zenrania.changers.data.repository.settings.SolvaRenAutoDefineRepository
import com.zenrania.changers.data.repository.settings.SolvaRenSessionRepository
import com.zenrania.changers.data.repository.settings.SwitchPrefsRepository
import com.zenrania.changers.data.repository.settings.TrackingStatusRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.settings.FitbitApi
import com.zenrania.changers.data.web.settings.MisfitOAuth
import com.zenrania.changers.data.web.settings.RuntasticConfig
import com.zenrania.changers.data.web.settings.SourcesApiImpl
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.DisconnectSource
import com.zenrania.changers.domain.usecase.settings.DisconnectSources
import com.zenrania.changers.domain.usecase.settings.EnableFitbit
import com.zenrania.changers.domain.usecase.settings.EnableGarmin
import com.zenrania.changers.domain.usecase.settings.EnableGoogleFit
import com.zenrania.changers.domain.usecase.settings.EnableMisfit
import com.zenrania.changers.domain.usecase.settings.EnableSolvaRen
import com.zenrania.changers.domain.usecase.settings.EnableRuntastic
import com.zenrania.changers.domain.usecase.settings.EnableStepCounter
import com.zenrania.changers.domain.usecase.settings.ReadAnalytics
import com.zenrania.changers.domain.usecase.settings.ReadSolvaRenAutoDefine
import com.zenrania.changers.domain.usecase.settings.ReadNotificationEnabled
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.settings.ReadTrackingSources
import com.zenrania.changers.domain.usecase.settings.ToggleAnalytics
import com.zenrania.changers.domain.usecase.settings.ToggleNotifications
import com.zenrania.changers.domain.usecase.settings.WriteSolvaRenAutoDefine
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.ui.base.WeakViewPresenter
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.service.webapi.tracking.GarminOAuthConfig
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.UtilityActivity
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.ViewUtils

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.scribe.exceptions.OAuthException
import org.scribe.model.Token
import org.scribe.model.Verifier

class MoreScreenPresenter(view: View) : WeakViewPresenter<MoreScreenPresenter.View>(WeakReference(view)) {

    companion object {
        private const val TAG = "MoreScreenPresenter"
        private const val GOOGLE_FIT_WALKING_REQUEST_CODE = 101
        private const val GOOGLE_FIT_CYCLING_REQUEST_CODE = 102
        private const val MOTION_TAG_CYCLING_PERMISSION_REQUEST_CODE = 707
        private const val MOTION_TAG_WALKING_PERMISSION_REQUEST_CODE = 709
        private const val GOOGLE_FIT_URL = "https://www.google.com/fit/"
    }

    /**
     * Number of logo taps in the current burst; onLogoClicked raises it and refreshRunnable sets
     * it back to 0.
     */
    private var clickCount = 0
    /**
     * Wall-clock milliseconds of the last full reload. The value 0 means "never", so the first
     * onStart always reloads, because the difference from 0 is far above 15 seconds.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, both the tap reset
     * and the view updates posted from background coroutines in onGarminTokenReceived.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val profileRepository: ProfileRepository
    private val sourcesRepository: TrackingStatusRepository
    private val solvaRenSessionRepository: SolvaRenSessionRepository
    private val solvaRenAutoDefineRepository: ValueStore<Boolean>
    /**
     * Wrapped in lazy so RuntasticConfig is only built the first time the runtasticConfig getter
     * is read, that is, on the first Runtastic toggle, info click or authorization request.
     */
    private val runtasticConfigLazy: Lazy<RuntasticConfig>
    private val profileCallback: ReadEntity.EntityCallback<Profile>
    private val solvaRenAutoDefineCallback: SolvaRenAutoDefineCallback

    private val trackingSourcesCallback: ReadEntity.EntityCallback<List<TrackingStatus>>
    private val sourcesCallback: SourcesCallback
    private val analyticsRepository: FlagPrefsRepository
    private val analyticsCallback: ReadAnalytics.Callback
    private val notificationRepository: SwitchPrefsRepository
    private val notificationCallback: ReadNotificationEnabled.NotificationCallback

    /**
     * Last list rendered by trackingSourcesCallback.onSuccess. toggleSource replays it to put the
     * switches back when a source change is cancelled or dismissed; while it is still null,
     * nothing is replayed.
     */
    private var trackingStatuses: List<TrackingStatus>? = null

    /**
     * Set only by profileCallback, from fresh or cached data. It stays null until a profile load
     * delivers a result, and the edit, organisation and FAQ handlers read it.
     */
    private var profile: Profile? = null

    /**
     * Posted with a 4 second delay after each logo tap below the unlock count, so a slow series of
     * taps starts counting again from zero.
     */
    private val refreshRunnable = Runnable {
        clickCount = 0
    }

    private val sourcesApi: SourcesApiImpl

    /**
     * Each read goes through runtasticConfigLazy, so every caller shares the one lazily built
     * instance.
     */
    private val runtasticConfig: RuntasticConfig
        get() = runtasticConfigLazy.value


    /**
     * All repositories are built once, at construction, from App.database, App.prefs and
     * RetrofitProvider.activityRetrofit. The repositories and callbacks are then reused by every
     * use case the presenter starts.
     */
    init {
        profileRepository = AppModule.provideCommunityRepository()
        sourcesApi = SourcesApiImpl(EntityIdStore, RetrofitProvider.activityRetrofit)
        runtasticConfigLazy = lazy {
            RuntasticConfig()
        }
        sourcesRepository = TrackingStatusRepository(EntityIdStore, App.database, RetrofitProvider.activityRetrofit)
        solvaRenSessionRepository = AppModule.provideSettingsRepositoryExtended()
        solvaRenAutoDefineRepository = SolvaRenAutoDefineRepository(EntityIdStore, App.prefs, RetrofitProvider.activityRetrofit)
        solvaRenAutoDefineCallback = SolvaRenAutoDefineCallback()
        notificationRepository = SwitchPrefsRepository(App.prefs)
        analyticsRepository = FlagPrefsRepository(App.prefs)
        // Stores the profile and renders it both through updateProfileView (kudos visibility) and
        // showProfile. A cached copy delivered with an error is treated like a fresh result, so
        // the user sees no error in that case.
        profileCallback = object : ReadEntity.EntityCallback<Profile> {

            override fun onCached(cachedVersion: Profile) {
                super.onCached(cachedVersion)
            }

            override fun onSuccess(entity: Profile) {
                profile = entity
                updateProfileView(entity)
                viewReference.get()?.showProfile(entity)
            }

            override fun onError(throwable: Throwable) {
                viewReference.get()?.showProfileError(throwable)
            }

            // Same steps as onSuccess, so a failed refresh that still has a cached profile leaves
            // the screen fully usable and showProfileError is not shown.
            override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
                profile = cachedVersion
                updateProfileView(cachedVersion)
                viewReference.get()?.showProfile(cachedVersion)
            }

        }
        notificationCallback = object : ReadNotificationEnabled.NotificationCallback {
            override fun onSuccess(notificationEnabled: Boolean) {
                viewReference.get()?.setNotificationLoading(false)
                viewReference.get()?.setNotificationEnabled(notificationEnabled)
            }

            override fun onError(throwable: Throwable) {
                viewReference.get()?.setNotificationLoading(false)
                viewReference.get()?.showNotificationError(throwable)
            }
        }
        analyticsCallback = object : ReadAnalytics.Callback {
            override fun onError(throwable: Throwable) {
                viewReference.get()?.setAnalyticsLoading(false)
                viewReference.get()?.showAnalyticsError(throwable)
            }

            override fun onSuccess(analyticsEnabled: Boolean) {
                viewReference.get()?.setAnalyticsLoading(false)
                viewReference.get()?.setAnalyticsEnabled(analyticsEnabled)
            }

        }
        // Besides the load started by loadTrackingSources, onSuccess is also called directly by
        // SourcesCallback after a change and by the cancel and dismiss paths of toggleSource, to
        // redraw every switch from one list.
        trackingSourcesCallback = object : ReadEntity.EntityCallback<List<TrackingStatus>> {
            override fun onError(throwable: Throwable) {
                // Only the error path logs the stack trace. No flag is set here, so the switches
                // keep whatever state they last had.
                AppLogger.logDebug(Log.getStackTraceString(throwable))
                viewReference.get()?.showTrackingSourcesError(throwable)
            }

            override fun onCached(cachedVersion: List<TrackingStatus>) {
                super.onCached(cachedVersion)
            }

            // A stale cached list is rendered exactly as a fresh one, with no error message.
            override fun onErrorWithCached(throwable: Throwable, cachedVersion: List<TrackingStatus>) {
                onSuccess(cachedVersion)
            }

            override fun onSuccess(data: List<TrackingStatus>) {
                trackingStatuses = data
                // Drops every walking entry, then requires all remaining entries to come from
                // MOTION_TAG. Example: [walking/STEP_COUNTER, cycling/MOTION_TAG] leaves
                // [cycling/MOTION_TAG], which gives true; [cycling/GARMIN] gives false. If nothing
                // remains after filtering, all() returns true.
                val walkingAvailable = data
                        .filter { it.activityId != TransactionType.ACTIVITY_WALKING }
                        .all { it.sourceId == TrackingSource.MOTION_TAG }

                viewReference.get()?.setWalkingAvailable(walkingAvailable)

                // Of the non-walking entries, the cycling one must not come from MOTION_TAG and
                // every other one must. Example: [cycling/GARMIN, other/MOTION_TAG] gives true,
                // while [cycling/MOTION_TAG] gives false. An empty filtered list gives true.
                val cyclingAvailable = data
                        .filter { it.activityId != TransactionType.ACTIVITY_WALKING }
                        .all {
                            if (it.activityId == TransactionType.ACTIVITY_CYCLING) {
                                it.sourceId != TrackingSource.MOTION_TAG
                            } else {
                                it.sourceId == TrackingSource.MOTION_TAG
                            }
                        }

                viewReference.get()?.setCyclingAvailable(cyclingAvailable)


                // Any activity type counts here, so a MOTION_TAG entry for cycling alone marks it
                // connected. The step counter check below, like the other providers, only looks at
                // walking entries.
                val solvaRenConnected = data.any { it.sourceId == TrackingSource.MOTION_TAG }

                val stepCounterConnected = data.any {
                    it.sourceId ==
                            TrackingSource.STEP_COUNTER &&
                            it.activityId ==
                            TransactionType.ACTIVITY_WALKING
                }
                viewReference.get()?.setSolvaRenConnected(solvaRenConnected)
                viewReference.get()?.setStepCounterConnected(stepCounterConnected)

                val fitbitConnected = data.any { it.sourceId == TrackingSource.FITBIT && it.activityId == TransactionType.ACTIVITY_WALKING }
                viewReference.get()?.setFitbitConnected(fitbitConnected)

                val misfitConnected = data.any { it.sourceId == TrackingSource.MISFIT && it.activityId == TransactionType.ACTIVITY_WALKING }
                viewReference.get()?.setMisfitConnected(misfitConnected)

                val runtasticConnected = data.any { it.sourceId == TrackingSource.RUNTASTIC && it.activityId == TransactionType.ACTIVITY_WALKING }
                viewReference.get()?.setRuntasticConnected(runtasticConnected)

                val garminWalkingConnected = data.any { it.sourceId == TrackingSource.GARMIN && it.activityId == TransactionType.ACTIVITY_WALKING }
                viewReference.get()?.setGarminWalkingConnected(garminWalkingConnected)
                val garminCyclingConnected = data.any { it.sourceId == TrackingSource.GARMIN && it.activityId == TransactionType.ACTIVITY_CYCLING }
                viewReference.get()?.setGarminCyclingConnected(garminCyclingConnected)

                // Garmin and Google Fit each have separate walking and cycling flags; Fitbit,
                // Misfit and Runtastic are reported for walking only.
                val googleFitWalkingConnected = data.any { it.sourceId == TrackingSource.GOOGLE_FIT && it.activityId == TransactionType.ACTIVITY_WALKING }
                viewReference.get()?.setGoogleFitWalkingConnected(googleFitWalkingConnected)

                val googleFitCyclingConnected = data.any { it.sourceId == TrackingSource.GOOGLE_FIT && it.activityId == TransactionType.ACTIVITY_CYCLING }
                viewReference.get()?.setGoogleFitCyclingConnected(googleFitCyclingConnected)

                // The loading indicator is cleared only after every connection flag has been
                // pushed, so the view never shows a half-updated set of switches without the
                // indicator.
                viewReference.get()?.setLoading(false)

                if (stepCounterConnected) {
                    viewReference.get()?.showWalkingConnected()
                } else {
                    viewReference.get()?.showWalkingDisconnected()
                }

                if (solvaRenConnected) {
                    viewReference.get()?.showSolvaRenConnected()
                } else {
                    viewReference.get()?.showSolvaRenDisconnected()
                }
            }
        }
        sourcesCallback = SourcesCallback()
    }

    /**
     * The spinner is cleared by SolvaRenAutoDefineCallback.onResult, or by its journeys-first
     * error branch.
     */
    private fun loadSolvaRenAutoDefine() {
        val usecase = ReadSolvaRenAutoDefine(solvaRenAutoDefineCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main),
                solvaRenAutoDefineRepository)
        usecase.perform()
        viewReference.get()?.setSolvaRenAutoDefineLoading(true)
    }

    private fun checkAnalyticsEnabled() {
        // Analytics is hidden when it is disabled for the build or marked hidden; only otherwise
        // is the stored choice read, and analyticsCallback clears the checking state.
        if (!BuildConfig.ANALYTICS_ENABLED || BuildConfig.ANALYTICS_HIDDEN) {
            viewReference.get()?.showAnalyticsHidden()
        } else {
            viewReference.get()?.showAnalyticsChecking()
            val usecase = ReadAnalytics(analyticsCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), analyticsRepository)
            usecase.perform()
        }
    }

    private fun loadNotificationEnabled() {
        val usecase = ReadNotificationEnabled(notificationCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main),
                notificationRepository)
        usecase.perform()
    }

    private fun loadProfile() {
        val usecase = ReadProfile(profileCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), profileRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository)
        usecase.perform()
    }

    // The screen is not reloaded when it was refreshed less than 15 seconds ago.
    private fun isRefreshRecent(): Boolean {
        // Example: last refresh at 10_000 ms, now 20_000 ms gives 10_000 < 15_000, so it is recent
        // and onStart skips. At 26_000 ms the difference of 16_000 is not below the limit, so the
        // screen reloads.
        return System.currentTimeMillis() - lastRefreshTime < TimeUnit.SECONDS.toMillis(15)
    }

    /**
     * forceLoad is passed on to ReadTrackingSources along with the last success and failure time
     * stores. onStart and onSourceDisconnected pass false; SourcesCallback and a non-OK activity
     * result pass true.
     */
    private fun loadTrackingSources(forceLoad: Boolean) {
        val usecase = ReadTrackingSources(trackingSourcesCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                forceLoad)
        usecase.perform()
        // Cleared again by trackingSourcesCallback.onSuccess once the list is rendered.
        viewReference.get()?.setLoading(true)
    }

    private fun markRefreshed() {
        this.lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Enabling has three stages, checked on each call: with Google Fit not connected on the
     * device, the view asks to connect for cycling; with it connected but not authorized, OAuth
     * starts with the cycling request code and onActivityResult calls this method again on
     * RESULT_OK; only when both hold does EnableGoogleFit run. Disabling just disconnects the
     * cycling source.
     */
    private fun setGoogleFitCycling(cycling: Boolean) {
        if (cycling) {
            if (viewReference.get()?.isSourceConnected(TrackingSource.GOOGLE_FIT) != true) {
                viewReference.get()?.requestConnection(listOf(TransactionType.ACTIVITY_CYCLING))
            } else {
                if (viewReference.get()?.isAuthorized() != true) {
                    viewReference.get()?.startOAuthForResult(GOOGLE_FIT_CYCLING_REQUEST_CODE)
                } else {
                    EnableGoogleFit(sourcesCallback,
                            CoroutineScope(Dispatchers.IO),
                            CoroutineScope(Dispatchers.Main),
                            TransactionType.ACTIVITY_CYCLING,
                            sourcesRepository,
                            sourcesApi)
                            .perform()
                }
            }
        } else {
            DisconnectSource(sourcesCallback, TransactionType.ACTIVITY_CYCLING, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesApi, sourcesRepository).perform()
        }
    }

    /**
     * Same staging as setGoogleFitCycling, but for walking and with the walking request code, so
     * the OAuth result comes back to this method.
     */
    private fun setGoogleFitWalking(walking: Boolean) {
        if (walking) {
            if (viewReference.get()?.isSourceConnected(TrackingSource.GOOGLE_FIT) != true) {
                viewReference.get()?.requestConnection(listOf(TransactionType.ACTIVITY_WALKING))
            } else {
                if (viewReference.get()?.isAuthorized() != true) {
                    viewReference.get()?.startOAuthForResult(GOOGLE_FIT_WALKING_REQUEST_CODE)
                } else {
                    EnableGoogleFit(sourcesCallback,
                            CoroutineScope(Dispatchers.IO),
                            CoroutineScope(Dispatchers.Main),
                            TransactionType.ACTIVITY_WALKING,
                            sourcesRepository,
                            sourcesApi)
                            .perform()
                }
            }

        } else {
            DisconnectSource(sourcesCallback, TransactionType.ACTIVITY_WALKING, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesApi, sourcesRepository).perform()
        }
    }


    /**
     * Shared by every walking toggle that switches back to manual tracking. The result reaches
     * sourcesCallback like any other source change.
     */
    private fun disconnectWalkingSource() {
        DisconnectSource(sourcesCallback, TransactionType.ACTIVITY_WALKING, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesApi, sourcesRepository).perform()
    }

    /**
     * Branch order matters. Enabling with MOTION_TAG connected and activity permission granted
     * runs EnableSolvaRen for cycling. Without permission it asks for it using the cycling request
     * code. With permission but not connected it asks the user to confirm first. Disabling removes
     * the whole cyclingTypes group in one call.
     */
    private fun setSolvaRenCycling(cycling: Boolean) {
        viewReference.get()?.setLoading(true)
        if (cycling && viewReference.get()?.isSourceConnected(TrackingSource.MOTION_TAG) == true && viewReference.get()?.hasActivityPermission() == true) {
            EnableSolvaRen(sourcesCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), solvaRenSessionRepository, sourcesRepository, true, sourcesApi)
                    .perform()
            // Once automatic tracking has been turned on, the app stops suggesting it.
            App.prefs.suggestAutomaticTracking = false
        } else if (cycling && viewReference.get()?.hasActivityPermission() != true) {
            viewReference.get()?.startPermissionForResult(MOTION_TAG_CYCLING_PERMISSION_REQUEST_CODE)
        } else if (cycling) {
            viewReference.get()?.showEnableConfirmation(TrackingSource.MOTION_TAG, TransactionType.cyclingTypes())
        } else {
            DisconnectSources(sourcesCallback, TransactionType.cyclingTypes(), CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesApi, sourcesRepository).perform()
        }
    }

    /**
     * Mirrors setSolvaRenCycling but tests isSourceActive instead of isSourceConnected, uses the
     * walking permission code, passes false to EnableSolvaRen and acts on typesWithoutCycling.
     */
    private fun setSolvaRenWalking(walking: Boolean) {
        if (walking && viewReference.get()?.isSourceActive(TrackingSource.MOTION_TAG) == true && viewReference.get()?.hasActivityPermission() == true) {
            EnableSolvaRen(sourcesCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), solvaRenSessionRepository, sourcesRepository, false, sourcesApi)
                    .perform()
            App.prefs.suggestAutomaticTracking = false
        } else if (walking && viewReference.get()?.hasActivityPermission() != true) {
            viewReference.get()?.startPermissionForResult(MOTION_TAG_WALKING_PERMISSION_REQUEST_CODE)
        } else if (walking) {
            viewReference.get()?.showEnableConfirmation(TrackingSource.MOTION_TAG, TransactionType.typesWithoutCycling())
        } else {
            DisconnectSources(sourcesCallback, TransactionType.typesWithoutCycling(), CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesApi, sourcesRepository).perform()
        }
    }

    private fun updateProfileView(profile: Profile) {
        // isKudosEnabled is resolved with ValueFormatter in scope through with, so it reads a
        // member or extension from there rather than a plain Profile property.
        if (with(ValueFormatter) { profile.isKudosEnabled }) {
            viewReference.get()?.showKudosAvailable()
        } else {
            viewReference.get()?.hideKudos()
        }
    }

    /**
     * The target source is MANUAL when disabling, which makes toggleSource ask for a source change
     * instead of a switch. The loading indicator is set again inside the accept block because
     * confirmation dialogs can run it later.
     */
    private fun setStepCounter(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_WALKING,
                if (enabled) TrackingSource.STEP_COUNTER else TrackingSource.MANUAL) {
            viewReference.get()?.setLoading(true)
            if (enabled) {
                EnableStepCounter(sourcesCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesRepository, sourcesApi)
                        .perform()
                App.prefs.suggestAutomaticTracking = false
            } else {
                disconnectWalkingSource()
            }
        }
    }

    /**
     * The car section is shown when either feature is on. Example: fuel enabled and pooling
     * disabled shows the section and the fuel entry and hides the pooling entry.
     */
    private fun updateFeatureVisibility() {
        if (!BuildConfig.CAR_FUEL_SETTINGS_ENABLED && !BuildConfig.CAR_POOLING_SETTINGS_ENABLED) {
            viewReference.get()?.hideCarFuelSettings()
        } else {
            viewReference.get()?.showCarFuelSettings()
        }

        if (BuildConfig.CAR_FUEL_SETTINGS_ENABLED) {
            viewReference.get()?.showCarFuelEntry()
        } else {
            viewReference.get()?.hideCarFuelEntry()
        }

        if (BuildConfig.CAR_POOLING_SETTINGS_ENABLED) {
            viewReference.get()?.showCarPoolingEntry()
        } else {
            viewReference.get()?.hideCarPoolingEntry()
        }
    }

    private fun updateFaqsVisibility() {
        if (BuildConfig.ENABLE_FAQS) {
            viewReference.get()?.showFaqs()
        } else {
            viewReference.get()?.hideFaqs()
        }
    }

    private fun updateImpressumVisibility() {
        if (BuildConfig.ENABLE_IMPRESSUM) {
            viewReference.get()?.showImpressum()
        } else {
            viewReference.get()?.hideImpressum()
        }
    }

    private fun updateAnalyticsAndTos() {
        // Analytics visibility comes from the view itself, not from a build flag; a view that is
        // already gone gives false.
        viewReference.get()?.setAnalyticsVisible(viewReference.get()?.isAnalyticsAvailable() ?: false)

        if (!BuildConfig.ENABLE_TOS) {
            viewReference.get()?.hideTos()
        } else {
            viewReference.get()?.showTos()
        }
    }

    private fun updateSupportEmailVisibility() {
        if (BuildConfig.ENABLE_SUPPORT_EMAIL) {
            viewReference.get()?.showSupportEmail()
        } else {
            viewReference.get()?.hideSupportEmail()
        }
    }

    private fun updateTocVisibility() {
        if (BuildConfig.ENABLE_TOC) {
            viewReference.get()?.showToc()
        } else {
            viewReference.get()?.hideToc()
        }
    }

    // Asks the user before replacing the source that currently tracks the given transaction type.
    private fun toggleSource(newType: TransactionType, newSource: TrackingSource, onAccept: () -> Unit) {
        viewReference.get()?.setLoading(true)
        // While an earlier source change is still pending, no new change starts; dismissing the
        // notice replays the last list so the toggled switch snaps back.
        if (App.prefs.isSourceChangePending) {
            viewReference.get()?.showPendingSource {
                trackingStatuses?.let { trackingSourcesCallback.onSuccess(it) }
            }
        } else {
            // Reads the stored list on the calling thread and takes the first entry for the same
            // activity type, so only that type's current source is compared.
            val oldSource = sourcesRepository.load()
                    ?.firstOrNull { it.activityId == newType }
                    ?.sourceId
            // No current source, or only manual tracking, means nothing is replaced, so the change
            // runs without a dialog.
            if (oldSource == null || oldSource == TrackingSource.MANUAL) {
                onAccept()
            } else {
                // Cancel re-renders from the cached list, which also clears the loading indicator
                // through trackingSourcesCallback.onSuccess. Accept turns the indicator back on
                // because the dialog may sit open for a while.
                val onCancel: () -> Unit = { trackingStatuses?.let { trackingSourcesCallback.onSuccess(it) } }
                val onAcceptCallback = {
                    viewReference.get()?.setLoading(true)
                    onAccept()
                }
                // Switching to MANUAL is a removal and uses confirmSourceChange; when the old
                // source is MOTION_TAG the type is passed as null. Any other new source is a
                // replacement and uses confirmSourceSwitch with both the old and the new source.
                if (newSource == TrackingSource.MANUAL) {
                    viewReference.get()?.confirmSourceChange(newType.takeUnless { oldSource == TrackingSource.MOTION_TAG }, oldSource, onAcceptCallback, onCancel)
                } else {
                    viewReference.get()?.confirmSourceSwitch(newType, oldSource, newSource, onAcceptCallback, onCancel)
                }
            }
        }
    }

    private fun loadAppVersion() {
        val appVersion = "7.17.0.4"
        viewReference.get()?.showAppVersion(appVersion)
    }

    fun showLoading() {
        viewReference.get()?.showLoading()
    }

    /**
     * Only the two Google Fit request codes are acted on after RESULT_OK; they re-enter the
     * matching setter, which checks authorization again. Any result other than RESULT_OK forces a
     * tracking-source reload so the switches match the stored state.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        AppLogger.logRaw(TAG, "#onActivityResult. RequestCode: $requestCode, ResultCode: $resultCode")

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                GOOGLE_FIT_WALKING_REQUEST_CODE -> setGoogleFitWalking(true)
                GOOGLE_FIT_CYCLING_REQUEST_CODE -> setGoogleFitCycling(true)

            }
        } else {
            loadTrackingSources(true)
        }
    }

    fun onHelpClicked() {
        viewReference.get()?.showHelp()
    }

    fun onContactClicked() {
        viewReference.get()?.showContact()
    }

    fun onFeedbackClicked() {
        viewReference.get()?.showFeedback()
    }

    fun onLogoClicked() {
        // Developer options open after ten taps; the count resets four seconds after the last tap.
        clickCount += 1
        // The tenth tap opens developer options. Example: taps one to nine each repost the 4
        // second reset, the fifth also shows a toast, and the tenth skips the repost, so the reset
        // queued by the ninth tap still sets the count back to 0 later.
        if (clickCount > 9) {
            viewReference.get()?.showDeveloperOptions()
        } else {
            if (clickCount == 5) {
                Toast.makeText(App.context, "These are not the droids you're looking for", Toast.LENGTH_SHORT).show()
            }
            // Removing first keeps only one pending reset, timed from the latest tap.
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, TimeUnit.SECONDS.toMillis(4))
        }
    }

    fun onFitbitInfoClicked() {
        viewReference.get()?.openUrl(FitbitApi.baseUrl)
    }

    fun onProfileClicked() {
        viewReference.get()?.openProfile()
    }

    fun onOrganisationDetailsClicked() {
        val organisationName = profile?.organisation?.getDisplayNameOrName() ?: ""
        val organisationLogo = profile?.organisation?.logo ?: ""
        val infos = ViewUtils.wrapEditorialHtml(profile?.organisation?.description)
        // The check uses the wrapped organisation description; when that comes out blank, the view
        // reports that there is no organisation contact.
        if (infos.isBlank()) {
            viewReference.get()?.showNoOrganisationContact()
        } else {
            viewReference.get()?.showTitleAndWeb("", infos)
        }
    }

    fun onSupportEmailClicked() {
        // The body starts with the app's user agent string and a separator line, leaving the rest
        // of the message for the user.
        viewReference.get()?.composeEmail(
                LocalizedStrings.getString(App.context, R.string.support_email_mailto),
                LocalizedStrings.getString(App.context, R.string.support_email_subject),
                App.userAgentString + "\n------------------------------------\n\n"
        )
    }

    fun onFaqClicked() {
        val organisationWebUrl = ""
        if (!organisationWebUrl.isBlank()) {
            viewReference.get()?.openWebsite()
        } else {
            val lang = Locale.getDefault().language
            profile?.organisation?.getFaqUrl(lang)?.let {
                viewReference.get()?.openUrl(it)
            }

        }
    }

    /**
     * Enabling only opens the Fitbit authorization page; EnableFitbit itself runs later, in
     * onFitbitCodeReceived. Disabling goes back to manual walking.
     */
    fun toggleFitbitTracker(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_WALKING, if (enabled) {
            TrackingSource.FITBIT
        } else {
            TrackingSource.MANUAL
        }) {
            if (enabled) {
                viewReference.get()?.openUrl(FitbitApi.authorizationUrl)
            } else {
                disconnectWalkingSource()
            }
        }
    }

    /**
     * The received code is handed to EnableFitbit together with the sources repository and API;
     * success, authorization requests and errors all arrive at sourcesCallback.
     */
    fun onFitbitCodeReceived(code: String) {
        viewReference.get()?.setLoading(true)
        AppLogger.logRaw(TAG, "Got fitibit code")
        EnableFitbit(sourcesCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                sourcesRepository,
                code,
                sourcesApi)
                .perform()

    }

    /**
     * The confirmation step runs first; the accepted action then goes through setGoogleFitCycling
     * with its connection and authorization staging.
     */
    fun toggleCyclingGoogleFitTracker(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_CYCLING, if (enabled) {
            TrackingSource.GOOGLE_FIT
        } else {
            TrackingSource.MANUAL
        }) {
            setGoogleFitCycling(enabled)
        }
    }

    /**
     * Walking counterpart of toggleCyclingGoogleFitTracker, finishing in setGoogleFitWalking.
     */
    fun toggleWalkingGoogleFitTracker(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_WALKING, if (enabled) {
            TrackingSource.GOOGLE_FIT
        } else TrackingSource.MANUAL) {
            setGoogleFitWalking(enabled)
        }
    }

    /**
     * Finishes Garmin OAuth off the main thread. The token exchange is a blocking call, so it runs
     * in an IO coroutine, and view calls are posted to the main-thread handler.
     */
    fun onGarminTokenReceived(oauthToken: String, oauthVerifier: String) {
        AppLogger.logRaw(TAG, "Got garmin token")
        GlobalScope.launch(Dispatchers.IO) {
            handler.post {
                viewReference.get()?.setLoading(true)
            }

            val service = GarminOAuthConfig.getConsumer()
            val accessToken: Token
            try {
                // Pairs the returned token with the request secret stored in prefs by
                // SourcesCallback.onGarminAuthorizationRequired, so this only works after that
                // step has run.
                val token = Token(oauthToken, App.prefs.garminRequestSecret)
                accessToken = service.getAccessToken(token, Verifier(oauthVerifier))
            } catch (e: OAuthException) {
                handler.post {
                    viewReference.get()?.setLoading(false)
                    viewReference.get()?.showOAuthError()
                }
                return@launch
            }

            // The access token and secret from the exchange are what EnableGarmin receives; its
            // callbacks are delivered through its Main scope to sourcesCallback.
            val usecase = EnableGarmin(sourcesCallback,
                    CoroutineScope(Dispatchers.IO),
                    CoroutineScope(Dispatchers.Main),
                    sourcesApi,
                    sourcesRepository,
                    TransactionType.ACTIVITY_WALKING,
                    accessToken.token,
                    accessToken.secret)
            usecase.perform()
        }

    }

    /**
     * Cycling changes go through toggleSource for confirmation. Enabling runs EnableGarmin for
     * cycling with no OAuth credentials, and disabling disconnects only the cycling source.
     */
    fun toggleGarminCyclingCounter(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_CYCLING, if (enabled) {
            TrackingSource.GARMIN
        } else TrackingSource.MANUAL) {
            if (enabled) {
                println("ENABLE GARMIN")
                EnableGarmin(sourcesCallback,
                        CoroutineScope(Dispatchers.IO),
                        CoroutineScope(Dispatchers.Main),
                        sourcesApi,
                        sourcesRepository,
                        TransactionType.ACTIVITY_CYCLING,
                        "",
                        "")
                        .perform()
            } else {
                DisconnectSource(sourcesCallback, TransactionType.ACTIVITY_CYCLING, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), sourcesApi, sourcesRepository).perform()
            }
        }
    }

    fun onGarminCyclingInfoClicked() {
        viewReference.get()?.openUrl(GarminOAuthConfig.getWebsiteUrl())
    }

    /**
     * Same pattern as the cycling Garmin toggle but for walking, with the loading indicator set
     * inside the accepted action.
     */
    fun toggleGarminWalkingCounter(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_WALKING, if (enabled) TrackingSource.GARMIN else TrackingSource.MANUAL) {
            viewReference.get()?.setLoading(true)
            if (enabled) {
                EnableGarmin(sourcesCallback,
                        CoroutineScope(Dispatchers.IO),
                        CoroutineScope(Dispatchers.Main),
                        sourcesApi,
                        sourcesRepository,
                        TransactionType.ACTIVITY_WALKING,
                        "",
                        "")
                        .perform()
            } else {
                disconnectWalkingSource()
            }
        }
    }

    fun onGarminWalkingInfoClicked() {
        viewReference.get()?.openUrl(GarminOAuthConfig.getWebsiteUrl())
    }

    fun onGoogleFitCyclingInfoClicked() {
        viewReference.get()?.openUrl(GOOGLE_FIT_URL)
    }

    fun onGoogleFitWalkingInfoClicked() {
        viewReference.get()?.openUrl(GOOGLE_FIT_URL)
    }

    fun onImpressumClicked() {
        viewReference.get()?.showLegal()
    }

    /**
     * Enabling opens the Misfit authorization page; EnableMisfit runs only from
     * onMisfitCodeReceived.
     */
    fun toggleMisfitTracker(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_WALKING, if (enabled) TrackingSource.MISFIT else TrackingSource.MANUAL) {
            if (enabled) {
                viewReference.get()?.openUrl(MisfitOAuth.getAuthorizationUrl())
            } else {
                disconnectWalkingSource()
            }
        }
    }

    /**
     * The Misfit code goes to EnableMisfit; if it asks for authorization again,
     * onMisfitAuthorizationRequired opens the same page.
     */
    fun onMisfitCodeReceived(code: String) {
        AppLogger.logRaw(TAG, "Got misfit token")
        viewReference.get()?.setLoading(true)
        EnableMisfit(sourcesCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                sourcesRepository,
                code,
                sourcesApi)
                .perform()
    }

    fun onMisfitInfoClicked() {
        viewReference.get()?.openUrl(MisfitOAuth.getBaseUrl())
    }

    /**
     * Confirms a cycling source change to or from MOTION_TAG, then applies it through
     * setSolvaRenCycling.
     */
    fun toggleSolvaRen(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_CYCLING,
                if (enabled) TrackingSource.MOTION_TAG else TrackingSource.MANUAL) {
            setSolvaRenCycling(enabled)
        }
    }

    /**
     * Within 15 seconds of the last full load, onStart does nothing beyond the base class.
     * Otherwise the static visibility rules are applied first, then every asynchronous load is
     * started.
     */
    override fun onStart() {
        super.onStart()
        if (isRefreshRecent()) {
            return
        }
        updateAnalyticsAndTos()
        updateFeatureVisibility()
        updateTocVisibility()
        updateFaqsVisibility()
        updateImpressumVisibility()
        updateSupportEmailVisibility()
        viewReference.get()?.showStepCounterPlaceholder()
        loadProfile()
        loadNotificationEnabled()
        checkAnalyticsEnabled()
        loadTrackingSources(false)
        loadSolvaRenAutoDefine()
        loadAppVersion()
        // The time is stored as soon as the loads have started, not when they finish, so a failed
        // load is not retried on the next onStart inside the window.
        markRefreshed()
    }

    fun onPrivacyClicked() {
        viewReference.get()?.openPrivacyInfo()
    }

    /**
     * Walking counterpart of toggleSolvaRen; the accepted action is setSolvaRenWalking.
     */
    fun toggleSolvaRenWalking(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_WALKING,
                if (enabled) TrackingSource.MOTION_TAG else TrackingSource.MANUAL) {
            setSolvaRenWalking(enabled)
        }
    }

    fun onAnalyticsInfoClicked() {
        viewReference.get()?.openPrivacyInfo()
    }

    fun onUnitsClicked() {
        viewReference.get()?.openSettings()
    }

    fun onLogoutClicked() {
        viewReference.get()?.confirmLogout()
    }

    /**
     * Does nothing until a profile has been loaded into the profile field.
     */
    fun onProfileEditClicked() {
        if (profile != null) {
            viewReference.get()?.editProfile(profile ?: return)
        }
    }

    /**
     * Starts a non-forced tracking-source reload before showing the disconnect notice.
     */
    fun onSourceDisconnected(trackingSource: TrackingSource, transactionTypes: List<TransactionType>) {
        loadTrackingSources(false)
        viewReference.get()?.showSourceDisconnected()
    }

    /**
     * Called with the source the user agreed to enable. Step counter goes straight to
     * setStepCounter, which still passes through toggleSource. Google Fit may enable walking and
     * cycling in one call. MOTION_TAG picks cycling when the list contains it and walking
     * otherwise. Any other source is reported as not implemented.
     */
    fun onSourceEnabled(trackingSource: TrackingSource, transactionTypes: List<TransactionType>) {
        when (trackingSource) {
            TrackingSource.STEP_COUNTER -> setStepCounter(true)
            TrackingSource.GOOGLE_FIT -> {
                if (transactionTypes.contains(TransactionType.ACTIVITY_WALKING)) {
                    setGoogleFitWalking(true)
                }
                if (transactionTypes.contains(TransactionType.ACTIVITY_CYCLING)) {
                    setGoogleFitCycling(true)
                }
            }
            TrackingSource.MOTION_TAG -> {
                if (transactionTypes.contains(TransactionType.ACTIVITY_CYCLING)) {
                    setSolvaRenCycling(true)
                } else {
                    setSolvaRenWalking(true)
                }
            }
            else -> ErrorReporter.report(ErrorInfo("Not implemented"))
        }
    }

    fun onSyncRequested() {
        viewReference.get()?.showSyncRequested()
    }

    fun onPrivacyPolicyClicked() {
        val url = "https://app.example/mobile/{LANG_ID}-privacy/"
        if (url.isBlank()) {
            val lang = Locale.getDefault().language
            profile?.organisation?.getPrivacyPolicyUrl(lang)?.let {
                viewReference.get()?.openUrl(it)
            }
        } else {
            viewReference.get()?.openPrivacyPolicy()
        }
    }

    fun onDeleteAccountClicked() {
        viewReference.get()?.showDeleteAccountDialog()
    }

    /**
     * Enabling opens the Runtastic authorization page from the lazily built config;
     * EnableRuntastic runs later, in onRuntasticCodeReceived.
     */
    fun toggleRuntasticTracker(enabled: Boolean) {
        toggleSource(TransactionType.ACTIVITY_WALKING,
                if (enabled) TrackingSource.RUNTASTIC else TrackingSource.MANUAL) {
            if (enabled) {
                viewReference.get()?.openUrl(runtasticConfig.authorizationUrl)
            } else {
                disconnectWalkingSource()
            }
        }
    }

    /**
     * The code goes to EnableRuntastic; its results and any new authorization request come back
     * through sourcesCallback.
     */
    fun onRuntasticCodeReceived(code: String) {
        AppLogger.logRaw(TAG, "Got Runtastic token")
        viewReference.get()?.setLoading(true)
        EnableRuntastic(sourcesCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                sourcesRepository,
                code,
                sourcesApi)
                .perform()
    }

    fun onRuntasticInfoClicked() {
        viewReference.get()?.openUrl(runtasticConfig.baseUrl)
    }

    /**
     * Enabling while the step counter is not connected shows the confirmation first, and
     * onSourceEnabled continues from there. Disabling, or enabling an already connected counter,
     * goes straight to setStepCounter.
     */
    fun toggleStepCounter(enabled: Boolean) {
        if (enabled && viewReference.get()?.isSourceConnected(TrackingSource.STEP_COUNTER) != true) {
            viewReference.get()?.showEnableConfirmation(TrackingSource.STEP_COUNTER, listOf(TransactionType.ACTIVITY_WALKING))
        } else {
            setStepCounter(enabled)
        }
    }

    fun onTermsClicked() {
        val urlOrganisation = "https://app.example/mobile/{LANG_ID}-tos/"
        if (urlOrganisation.isBlank()) {
            val lang = Locale.getDefault().language
            profile?.organisation?.getTermsOfServiceUrl(lang)?.let {
                viewReference.get()?.openUrl(it)
            }
        } else {
            viewReference.get()?.openTerms()
        }
    }

    fun toggleAnalytics(analyticsEnabled: Boolean) {
        viewReference.get()?.setAnalyticsLoading(true)
        // The write result arrives through analyticsCallback, the same callback as the read, so it
        // clears the loading state and shows the new value.
        ToggleAnalytics(analyticsCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), analyticsRepository, analyticsEnabled).perform()
    }

    fun toggleSolvaRenAutoDefine(newSolvaRenAutoDefine: Boolean) {
        viewReference.get()?.setSolvaRenAutoDefineLoading(true)
        // The write reports through the same callback as the read, so onResult clears the spinner
        // and shows the stored value.
        WriteSolvaRenAutoDefine(solvaRenAutoDefineCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), solvaRenAutoDefineRepository, newSolvaRenAutoDefine).perform()
        viewReference.get()?.setSolvaRenAutoDefineLoading(true)
    }

    fun toggleNotifications(notificationEnabled: Boolean) {
        viewReference.get()?.setNotificationLoading(true)
        // Uses notificationCallback, so the stored result both clears the loading flag and updates
        // the switch.
        ToggleNotifications(notificationCallback, CoroutineScope(Dispatchers.IO), CoroutineScope(Dispatchers.Main), notificationRepository,
                notificationEnabled).perform()
    }

    fun onAppUpdateClicked() {
        viewReference.get()?.openAppStore()
    }

    /**
     * The [MoreScreenPresenter] view. Clients should implement this interface and pass it to the
     * [MoreScreenPresenter] constructor.
     */
    interface View : WeakViewPresenter.ViewContract {

        fun showSupportEmail()

        fun openSettings()

        fun showDeleteAccountDialog()

        fun showAddSourceHint()

        fun showAuthorizing()

        fun setSolvaRenAutoDefineLoading(isLoading: Boolean)

        fun setLoading(isLoading: Boolean)

        fun composeEmail(mailto: String, subject: String, body: String)

        fun showOAuthFailure()

        fun showAnalyticsHidden()

        fun confirmLogout()

        fun setNotificationEnabled(isNotificationEnabled: Boolean)

        /**
         * onDismiss is what toggleSource uses to replay the last source list.
         */
        fun showPendingSource(onDismiss: () -> Unit)

        fun showCodeRequest(code: String)

        fun showProfileError(throwable: Throwable)

        fun showFaqs()

        fun setMisfitConnected(enabled: Boolean)

        fun showNoOrganisationContact()

        fun setGoogleFitWalkingConnected(enabled: Boolean)

        fun hideSupportEmail()

        fun showCarFuelEntry()

        fun openUrl(url: String)

        fun showWalkingDisconnected()

        fun setSolvaRenConnected(show: Boolean)

        fun showSyncRequested()

        fun showKudosAvailable()

        /**
         * transactionType is null when the source being replaced is MOTION_TAG; the last lambda is
         * the cancel action.
         */
        fun confirmSourceChange(transactionType: TransactionType?, oldSource: TrackingSource, onAcceptCallback: () -> Unit, function: () -> Unit)

        fun showErrorDialog(throwable: Throwable)

        fun showSolvaRenAutoDefineFailure(throwable: Throwable)

        fun setCyclingAvailable(enabled: Boolean)

        fun hideFaqs()

        fun hideCarFuelSettings()

        fun requestConnection(types: List<TransactionType>)

        fun showAuthorizationFailed()

        fun setAnalyticsEnabled(analyticsEnabled: Boolean)

        fun openAppStore()

        fun setGarminWalkingConnected(enabled: Boolean)

        fun hideTos()

        fun showCodeEntry(code: String)

        fun showLoading()

        fun setFitbitConnected(enabled: Boolean)

        fun showStepCounterPlaceholder()

        /**
         * Checked by setSolvaRenWalking, while the cycling path checks isSourceConnected instead.
         */
        fun isSourceActive(source: TrackingSource): Boolean

        fun showSolvaRenDisconnected()

        fun hideCarPoolingEntry()

        fun openWebsite()

        fun openPrivacyPolicy()

        fun showSourceSwitched()

        fun showCarPoolingEntry()

        /**
         * The request code comes back to onActivityResult, where the Google Fit codes re-enter the
         * matching setter.
         */
        fun startOAuthForResult(requestCode: Int)

        fun showToc()

        fun hideCarFuelEntry()

        fun showImpressum()

        fun showHelp()

        fun setStepCounterConnected(enabled: Boolean)

        fun showSourceDisconnected()

        /**
         * Used with the MOTION_TAG walking and cycling permission request codes.
         */
        fun startPermissionForResult(requestCode: Int)

        fun hideToc()

        fun showDeveloperOptions()

        fun setGarminCyclingConnected(enabled: Boolean)

        /**
         * Accepting this confirmation is expected to lead to onSourceEnabled with the same source
         * and types.
         */
        fun showEnableConfirmation(source: TrackingSource, types: List<TransactionType>)

        fun showSourceError(throwable: Throwable)

        fun showAuthError(throwable: Throwable)

        fun setAnalyticsLoading(isLoading: Boolean)

        fun isAnalyticsAvailable(): Boolean

        fun showSolvaRenConnected()

        fun setAnalyticsVisible(visible: Boolean)

        fun editProfile(profile: Profile)

        fun showAnalyticsChecking()

        fun hideImpressum()

        fun showLegal()

        fun showCodePrompt(code: String)

        fun setRuntasticConnected(enabled: Boolean)

        fun showTos()

        fun showTrackingSourcesError(throwable: Throwable)

        fun showCarFuelSettings()

        fun confirmSourceSwitch(transactionType: TransactionType, oldSource: TrackingSource, newSource: TrackingSource, onAcceptCallback: () -> Unit, onCancelCallback: () -> Unit)

        fun showMainContent()

        fun setGoogleFitCyclingConnected(enabled: Boolean)

        fun setNotificationLoading(isLoading: Boolean)

        fun showOAuthError()

        fun showError(throwable: Throwable)

        fun isAuthorized(): Boolean

        fun showUnknownError(exception: Throwable)

        fun showFeedback()

        fun hideKudos()

        fun setSolvaRenAutoDefine(enabled: Boolean)

        fun setWalkingAvailable(enabled: Boolean)

        fun showDefineJourneysFirst()

        fun showOAuthCredentials(oauthToken: String, oauthVerifier: String)

        fun openUtility(type: UtilityActivity.UtilityType)

        fun showTitleAndWeb(title: String, html: String, logo: String? = null)

        fun openTerms()

        fun openPrivacyInfo()

        fun showWalkingConnected()

        fun showProfile(profile: Profile)

        fun showContact()

        fun showAppVersion(version: String)

        fun showNotificationError(throwable: Throwable)

        fun showAnalyticsError(throwable: Throwable)

        fun hasActivityPermission(): Boolean

        /**
         * Decides the Google Fit, MOTION_TAG cycling and step counter paths before any use case is
         * started.
         */
        fun isSourceConnected(source: TrackingSource): Boolean

        fun openProfile()
    }


    /**
     * One instance is shared by every enable and disconnect use case, so all provider flows end in
     * the same handlers. Each handler clears the loading indicator or hands control to a path that
     * clears it.
     */
    private inner class SourcesCallback : EnableGoogleFit.Callback, EnableFitbit.Callback, EnableMisfit.PerformCallback, EnableRuntastic.Callback, EnableGarmin.Callback, EnableSolvaRen.Callback, EnableStepCounter.Callback, DisconnectSource.Callback {

        /**
         * UnknownException gets its own message; every other failure is shown as a source error.
         * The indicator is cleared last in both cases.
         */
        override fun onError(throwable: Throwable) {
            AppLogger.logException(TAG, throwable)
            if (throwable is UnknownException) {
                viewReference.get()?.showUnknownError(throwable)
            } else {
                viewReference.get()?.showSourceError(throwable)
            }
            viewReference.get()?.setLoading(false)
        }

        /**
         * Renders the returned list at once through trackingSourcesCallback, then forces a reload
         * so the screen ends on the stored state.
         */
        override fun onSuccess(newSources: List<TrackingStatus>) {
            viewReference.get()?.setLoading(false)
            trackingSourcesCallback.onSuccess(newSources)
            // The hint appears whenever the returned list has any step counter or MOTION_TAG
            // entry, including ones that were already present.
            val somethingWasEnabled = newSources.any { it.sourceId == TrackingSource.STEP_COUNTER || it.sourceId == TrackingSource.MOTION_TAG }
            if (somethingWasEnabled) {
                viewReference.get()?.showAddSourceHint()
            }
            loadTrackingSources(true)
        }

        /**
         * The loading indicator is swapped for the authorizing state while a provider
         * authorization is in progress.
         */
        override fun onStarted() {
            viewReference.get()?.setLoading(false)
            viewReference.get()?.showAuthorizing()
        }

        fun onAuthorizationFailed() {
            viewReference.get()?.setLoading(false)
            viewReference.get()?.showAuthorizationFailed()
        }

        override fun onMisfitAuthorizationRequired() {
            viewReference.get()?.openUrl(MisfitOAuth.getAuthorizationUrl())
        }

        /**
         * Logged and shown as an authorization error, separate from onError.
         */
        override fun onFailure(it: Throwable) {
            AppLogger.logException(TAG, it)
            viewReference.get()?.setLoading(false)
            viewReference.get()?.showAuthError(it)
        }

        /**
         * Shown after a completed source switch; this path does not reload the list.
         */
        override fun onComplete() {
            viewReference.get()?.setLoading(false)
            viewReference.get()?.showSourceSwitched()
        }

        // Fetches a Garmin request token and opens its authorization page.
        override fun onGarminAuthorizationRequired() {
            // Gets a Garmin request token on an IO coroutine, because the OAuth call blocks, and
            // then opens the authorization page on Main.
            viewReference.get()?.setLoading(false)
            GlobalScope.launch(Dispatchers.IO) {
                val service = GarminOAuthConfig.getConsumer()
                try {
                    val requestToken = service.requestToken
                    // Both parts of the request token are stored in prefs because
                    // onGarminTokenReceived later rebuilds the token from the same secret.
                    App.prefs.garminRequestToken = requestToken.token
                    App.prefs.garminRequestSecret = requestToken.secret

                    val authorizationUrl = Uri.parse(service.getAuthorizationUrl(requestToken)).toString()
                    AppLogger.logRaw(TAG, "GARMIN\n\tURL: $authorizationUrl")
                    // View calls are moved back to the main thread; without this, openUrl would
                    // run on an IO thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        viewReference.get()?.openUrl(authorizationUrl)
                    }
                } catch (e: OAuthException) {
                    // A failed request-token call shows the OAuth failure and opens no page.
                    GlobalScope.launch(Dispatchers.Main) {
                        viewReference.get()?.showOAuthFailure()
                    }
                }

            }
        }

        /**
         * A failed switch clears the loading indicator and shows the OAuth error.
         */
        override fun onSwitchFailed() {
            viewReference.get()?.setLoading(false)
            viewReference.get()?.showOAuthError()
        }

        override fun onRuntasticAuthorizationRequired() {
            viewReference.get()?.openUrl(runtasticConfig.authorizationUrl)
        }

        override fun onFitbitAuthorizationRequired() {
            viewReference.get()?.openUrl(FitbitApi.authorizationUrl)
        }


        /**
         * The variant without a list only forces a reload; the returned list then drives every
         * switch.
         */
        override fun onSuccess() {
            loadTrackingSources(true)
        }


    }

    /**
     * Shared by the read and write auto-define use cases, so both clear the same spinner and show
     * the stored value.
     */
    private inner class SolvaRenAutoDefineCallback : ReadSolvaRenAutoDefine.Callback, WriteSolvaRenAutoDefine.SolvaRenAutoDefineCallback {
        override fun onResult(autoDefine: Boolean) {
            viewReference.get()?.setSolvaRenAutoDefineLoading(false)
            viewReference.get()?.setSolvaRenAutoDefine(autoDefine)
        }

        override fun onError(throwable: Throwable) {
            // When the view is already gone, the error is dropped without being logged.
            val clientView = viewReference.get() ?: return
            AppLogger.logThrowable(throwable)
            clientView.setSolvaRenAutoDefineLoading(false)
            // Only CannotWriteSettingsException is split further: a DefineJourneysFirstException
            // cause shows the journeys hint and forces the switch off, and any other cause shows
            // the auto-define failure. Every other error goes to the general error view, using its
            // cause when one exists.
            if (throwable is SolvaRenAutoDefineRepository.CannotWriteSettingsException) {
                if (throwable.cause is SolvaRenAutoDefineRepository.DefineJourneysFirstException) {
                    clientView.showDefineJourneysFirst()
                    viewReference.get()?.setSolvaRenAutoDefineLoading(false)
                    viewReference.get()?.setSolvaRenAutoDefine(false)
                } else {
                    clientView.showSolvaRenAutoDefineFailure(throwable.cause ?: throwable)
                }
            } else {
                clientView.showError(throwable.cause ?: throwable)
            }
        }

    }

}
