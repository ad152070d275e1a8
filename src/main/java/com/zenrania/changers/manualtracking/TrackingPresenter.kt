/*
 * Runs the manual tracking screen on top of a bound TrackingService. The view binds the service,
 * and onServiceConnected then picks a path from the service state: start a new track, keep polling
 * a running one, or resume a finished one. A background polling thread rebuilds TrackStats every
 * second and redraws the track every fifth second. Activity thresholds are loaded once into
 * cachedActivityInfo, and nothing is scored or saved until they arrive. On stop, the track is
 * checked against the minimum distance, speed limits and distance range, then saved as a Journey.
 * Flags are shared between the main thread, IO coroutines and the polling thread, and only stopped
 * and pollingThread are volatile.
 */
package com.zenrania.changers.manualtracking

import android.content.Context
import android.location.Location
import android.os.Environment
import android.util.Log
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.couchbase.journey.JourneyDao
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.data.repository.activity.ActivityInfoRepo
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.activity.ActivityInfo
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.tracking.Journey
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.ReadActivityInfo
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.tracking.service.TrackingService
import com.zenrania.changers.tracking.service.TrackingState
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.getLocalizedString
import com.zenrania.changers.view.manualtracking.metrics.TrackStats
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TrackingPresenter(
        val view: ManualTrackingView,
        var activityType: TransactionType,
        val prefs: PreferencesService) {
    companion object {
        /**
         * Share of samples allowed to break a limit before the track counts as an outlier. It
         * applies to the medium test on the averaged speeds and to the hard test on the raw
         * speeds.
         */
        private const val COUNT_RATIO = 0.1
        /**
         * Multiplier that widens the upper speed threshold for the medium test, for example 25
         * km/h becomes 37.5 km/h.
         */
        private const val SPEED_MARGIN = 1.5
        /**
         * Share of averaged speeds per half that may exceed the plain upper threshold.
         */
        private const val SPEED_TOLERANCE = 0.3
        /**
         * Milliseconds of elapsed tracking with no location fix before the one-time notice is
         * shown.
         */
        private const val STOP_WAIT_MS = 15000L
    }

    /**
     * The implementation is also cast to Context in startTracking and restoreRunning, so it must
     * be a Context.
     */
    interface ManualTrackingView {
        fun showTrackPoints(locations: List<Location>?)
        fun showActivityType(activityType: TransactionType)
        fun hideView()
        fun showJourneyResult(stats: TrackStats)
        fun isShowing(): Boolean
        fun showSavedStats(stats: TrackStats)
        fun setButtonText(resId: Int)
        fun showStartedState()
        fun showStopping()
        fun showDistanceDialog(minDistance: Distance, closeOnDismiss: Boolean)
        fun showNotice(activityType: TransactionType)
        fun showReward(stats: TransactionType, recoins: Double)
        fun showLoading()
        fun bindTrackingService()
        fun showSaved()
        fun showPermissionRequest()
        fun postDelayed(seconds: Int, runnable: () -> Unit)
        fun showStartButton()
        fun showStopButton()
        fun showActivityPrompt(requestedActivity: TransactionType, possibilities: List<TransactionType>)
        fun hideStartButton()
        fun setEnabled(enabled: Boolean)
        fun close()
    }

    /**
     * Set by onServiceConnected and cleared on disconnect. Every use is null-safe, so service
     * calls do nothing while the service is unbound.
     */
    private var trackingService: TrackingService? = null
    /**
     * Written from the main thread and from IO coroutines, and read by the polling loop on each
     * pass.
     */
    @Volatile
    private var stopped: Boolean = false
    /**
     * The loop keeps running only while it is this thread. Replacing the field therefore retires
     * an older thread at its next check.
     */
    @Volatile
    private var pollingThread: Thread? = null
    private var serviceBound: Boolean = false
    private var paused = false
    /**
     * Gates the dialogs posted from background work. It is true after start and false again after
     * cancelLoading.
     */
    private var active = false
    /**
     * Ensures the delayed service start is scheduled only once per presenter.
     */
    private var started = false
    /**
     * Thresholds keyed by activity type. While this is null, buildStats returns null and
     * finishJourney does nothing.
     */
    private var cachedActivityInfo: Map<TransactionType, ActivityInfo>? = null

    private val activityInfoRepo = ActivityInfoRepo(
            EntityIdStore,
            App.database,
            RetrofitProvider.sstRetrofit)

    /**
     * Set by start and cleared by each callback. A repeated start during a pending fetch only
     * rebinds and returns.
     */
    private val refreshing = AtomicBoolean(false)

    private val fetchCallback = object : ReadActivityInfo.Callback {
        override fun onSuccess(entity: Collection<ActivityInfo>) {
            // toMap keeps the last entry when two entries share an activityId.
            cachedActivityInfo = entity.map { it.activityId to it }.toMap()
            AppLogger.logRaw(TrackingPresenter::class.simpleName, "ACTIVITY INFO \n${entity}")
            refreshing.set(false)
        }

        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Collection<ActivityInfo>) {
            // Falls back to the stored copy so that distance and speed checks can still run
            // offline.
            cachedActivityInfo = cachedVersion.map { it.activityId to it }.toMap()
            AppLogger.logRaw(TrackingPresenter::class.simpleName, "Cannot refresh ACTIVITY INFO. Using cached version. \n${cachedVersion}")
            AppLogger.logException(TrackingPresenter::class.simpleName, throwable)
            refreshing.set(false)
        }

        // The cache is left unchanged here, possibly still null. Clearing refreshing lets the next
        // start retry the fetch.
        override fun onError(throwable: Throwable) {
            val errorHeader = App.context.getLocalizedString(R.string.error_server_problems)
            val errorText = Log.getStackTraceString(throwable)
            ErrorReporter.report(ErrorInfo(errorHeader, errorText))

            AppLogger.logRaw(TrackingPresenter::class.simpleName, "Cannot fetch ACTIVITY INFO. No cached version either. ACTIVITY INFO \n${null}")
            AppLogger.logException(TrackingPresenter::class.simpleName, throwable)
            refreshing.set(false)
        }
    }

    /**
     * Returns true when the travelled distance is below the activity minimum. For example, a
     * minimum of 500 m and 320 m travelled gives true. Without activity info the threshold is 0,
     * so the result is false for any non-negative distance.
     */
    private fun isBeyondThreshold(stats: TrackStats): Boolean {
        val threshold = stats.activityInfo?.minimumDistance?.toMeters() ?: 0.0
        return threshold > stats.distance.toMeters()
    }

    /**
     * The stats argument is not used; this only deletes the stored journey files.
     */
    private fun cleanup(stats: TrackStats) {
        deleteJourneyFiles()
    }

    /**
     * Deletes every entry in changers-journeys under the app's external downloads folder, but not
     * recursively. All exceptions are swallowed, and nothing happens when external storage returns
     * null.
     */
    private fun deleteJourneyFiles() {
        try {
            val dir: File? = App.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            dir?.let {
                val dest = "${it.absolutePath}/changers-journeys/"
                File(dest).apply {
                    if (this.isDirectory) {
                        list()?.run {
                            forEach { File(this@apply, it).delete() }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Decides the outcome in this order: distance below the minimum shows a dialog; speed outliers
     * or a distance outside the range show the activity prompt; otherwise the journey is saved and
     * a reward or result is shown. It does nothing until activity info is cached.
     */
    private fun finishJourney(stats: TrackStats) {
        cachedActivityInfo?.run {
            GlobalScope.launch(Dispatchers.IO) {
                if (isBeyondThreshold(stats)) {
                    GlobalScope.launch(Dispatchers.Main) {
                        if (active) {
                            val threshold = stats.activityInfo?.minimumDistance ?: Distance(0.0)
                            view.showDistanceDialog(threshold, true)
                        }
                    }
                    // Returns from the IO coroutine only, after the dialog has been posted to the
                    // main thread.
                    return@launch
                }
                AppLogger.logRaw(
                        TrackingPresenter::class.simpleName,
                        "TOTAL DISTANCE ${stats.distance.toMeters()}m (${stats.distance.kilometers}km)"
                )
                if (hasSpeedOutliers(stats) || isOutsideRange(stats)) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Offers every cached activity type, so the prompt can suggest one that
                        // fits the track.
                        showPossibilities(this@run.values, stats)
                    }
                    return@launch
                }
                trackingService?.run {
                    val db = App.database
                    val journeyDao = JourneyDao(db)
                    // Sorted by fix time, so first and last give the start and stop positions.
                    val sortedLocations = getKnownLocations().sortedBy { it.time }
                    if (sortedLocations.isEmpty()) {
                        // With no fixes, nothing is saved and no result is shown.
                        return@launch
                    }
                    val first = sortedLocations.first()
                    val last = sortedLocations.last()
                    // Duration is stored in seconds. For example, an elapsedTime of 754321 ms
                    // gives 754.
                    val journey = Journey(
                            id = System.currentTimeMillis(),
                            activity = activityType,
                            distance = stats.distance,
                            startTime = stats.startTime,
                            endTime = stats.endTime,
                            duration = stats.elapsedTime / 1000L,
                            startLocation = com.zenrania.changers.domain.model.shared.Location(first.latitude, first.longitude),
                            stopLocation = com.zenrania.changers.domain.model.shared.Location(last.latitude, last.longitude),
                            avgSpeed = stats.averageSpeed
                    )
                    val id = journeyDao.insert(journey)

                    GlobalScope.launch(Dispatchers.Main) {
                        // Walking, cycling, and public transport up to 50 km show a reward. Public
                        // transport over 50 km, for example 62 km, shows neither a reward nor a
                        // result. Other types show the plain result.
                        when (activityType) {

                            TransactionType.ACTIVITY_WALKING -> {
                                view.showReward(activityType, stats.emissionFactor)
                            }
                            TransactionType.ACTIVITY_CYCLING -> {
                                view.showReward(activityType, stats.emissionFactor)
                            }
                            TransactionType.ACTIVITY_PUBLIC_TRANSPORT -> if (journey.distance.kilometers <= 50.0) {
                                view.showReward(activityType, stats.emissionFactor)
                            }
                            else -> {
                                view.showJourneyResult(stats)
                            }
                        }
                        updateView()
                        showLocations()
                    }

                    // Reads the document back on the IO thread only for logging.
                    AppLogger.logRaw(
                            TrackingPresenter::class.simpleName,
                            "Saved journey ${journeyDao.findById(id)}")
                }
            }
        }
    }

    fun isFinished(): Boolean {
        // False while no service is bound.
        return trackingService?.state == TrackingState.FINISHED
    }


    fun clearView() {
        view.hideView()
    }

    /**
     * A null service marks the binding as lost. Otherwise the state chooses the path: TRACKING
     * resumes polling, FINISHED resumes the service, and IDLE begins a new track.
     */
    fun onServiceConnected(service: TrackingService?) {

        this.trackingService = service

        service ?: let {
            serviceBound = false
            return
        }

        serviceBound = true
        view.showActivityType(activityType)

        AppLogger.logRaw(TrackingPresenter::class.simpleName, "Service connected. Status: ${trackingService?.state}")
        when (trackingService?.state) {
            TrackingState.TRACKING -> {
                refreshPrefs()
                startPolling()
            }
            TrackingState.FINISHED -> {
                restoreRunning()
            }
            TrackingState.IDLE -> {
                startTracking()
            }
            else -> {
            }
        }
        // Refreshes the button, track, stats and layout for whichever path was taken.
        updateButtons()
        showLocations()
        checkStatusAndSave()
        updateView()
    }

    fun onServiceDisconnected() {
        trackingService = null
        serviceBound = false
    }

    /**
     * Binds on every call, but the fetch and the redraw run only when no fetch is pending. Each
     * call creates new coroutine scopes that are never cancelled.
     */
    fun start() {
        view.bindTrackingService()
        if (refreshing.getAndSet(true)) {
            return
        }
        updateButtons()
        updateView()
        showLocations()

        // Covers an already connected service. For a first bind, polling starts in
        // onServiceConnected instead.
        if (trackingService?.state == TrackingState.TRACKING) {
            startPolling()
        }
        active = true

        val readActivityInfo = ReadActivityInfo(
                fetchCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                activityInfoRepo,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                false)

        readActivityInfo.perform()
    }

    /**
     * Ends the polling loop at its next check and suppresses dialogs from pending background work.
     */
    fun cancelLoading() {
        markStopped()
        active = false
        view.showLoading()
    }

    /**
     * Re-scores the current track under the newly chosen type through finishJourney, so a choice
     * from the prompt can lead to a saved journey.
     */
    fun changeActivityType(activityType: TransactionType) {
        this.activityType = activityType
        trackingService?.run {
            GlobalScope.launch(Dispatchers.IO) {
                val stats = buildStats(this@run)
                stats?.run {
                    recalculate()
                    finishJourney(this)
                }
            }
        }
    }

    /**
     * Without activity info the range is 0..0, so any positive distance counts as outside. For
     * example, a range of 1000..20000 m with 800 m travelled gives true.
     */
    private fun isOutsideRange(stats: TrackStats, activityInfo: ActivityInfo? = stats.activityInfo): Boolean {
        val travelledDistance = stats.distance.toMeters()
        val maxDistance: Double = activityInfo?.maximumDistance?.toMeters() ?: 0.0
        val minDistance: Double = activityInfo?.minimumDistance?.toMeters() ?: 0.0

        AppLogger.logRaw(TrackingPresenter::class.simpleName, "Checking distance: $minDistance <= $travelledDistance <= $maxDistance?")

        return travelledDistance !in minDistance..maxDistance
    }

    /**
     * Keeps only the types whose speed and distance limits the track satisfies. Long distance
     * public transport and running are never offered. The set removes duplicate ids.
     */
    private fun showPossibilities(activityInfo: Collection<ActivityInfo>, stats: TrackStats) {
        val possibilities = mutableListOf<ActivityInfo>()
        activityInfo.forEach {
            AppLogger.logRaw(TrackingPresenter::class.simpleName, "CB(${it.activityId}): [${it.speedLowerThreshold}, ${it.speedUpperThreshold}] actual: ${stats.topSpeedNAverage.kmPerHour}")
            if (it.activityId !== TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT
                        && it.activityId !== TransactionType.ACTIVITY_RUNNING
                        && !hasSpeedOutliers(stats, it)
                        && !isOutsideRange(stats, it)
            ) {
                possibilities.add(it)
            }
        }
        val possibleTypes = possibilities.map { it.activityId }.toSet()
        AppLogger.logRaw(TrackingPresenter::class.simpleName, "Show Houston prompt with possibilities: $possibleTypes")
        if (active) {
            view.showActivityPrompt(activityType, possibleTypes.toList())
        }
    }

    /**
     * Worked example with 20 averaged and 50 raw speeds and a 25 km/h threshold. Tolerance is
     * max(20*0.3/2, 1) = 3, toleranceAverage is max(20*0.1/2, 1) = 1, and toleranceRaw is 5. The
     * track is an outlier if either half has more than 3 averaged speeds above 25, or more than 1
     * above 37.5, or if more than 5 raw speeds are above 25. Without info the threshold is 0, so
     * any positive speed counts.
     */
    private fun hasSpeedOutliers(stats: TrackStats, activityInfo: ActivityInfo? = stats.activityInfo): Boolean {
        val tolerance = max((stats.speedsNAverage.size * SPEED_TOLERANCE / 2).toInt(), 1)
        val toleranceAverage = max((stats.speedsNAverage.size * COUNT_RATIO / 2).toInt(), 1)

        var toleranceRaw = (stats.speeds.size * COUNT_RATIO).toInt()
        toleranceRaw = max(toleranceRaw, 1)

        val highest = activityInfo?.speedUpperThreshold ?: 0.0
        // With an odd count, the second half gets the extra element.
        val half = stats.speedsNAverage.size / 2
        val firstHalf = stats.speedsNAverage.subList(0, half)
        val secondHalf = stats.speedsNAverage.subList(half, stats.speedsNAverage.size)

        // 1) Count averaged speeds outside 0..upper threshold in each half
        val softHighEvents = firstHalf.count { it.kmPerHour !in 0.0..highest }
        val softLowEvents = secondHalf.count { it.kmPerHour !in 0.0..highest }

        // 2) Count averaged speeds outside a 50% margin above the upper threshold
        val highestMargin = highest * SPEED_MARGIN
        val mediumHighEvents = firstHalf.count { it.kmPerHour !in 0.0..highestMargin }
        val mediumLowEvents = secondHalf.count { it.kmPerHour !in 0.0..highestMargin }

        // 3) Count raw speeds above the upper threshold
        val hardHighEvents = stats.speeds.count { it.kmPerHour > highest }

        return softHighEvents > tolerance
                || softLowEvents > tolerance
                || mediumHighEvents > toleranceAverage
                || mediumLowEvents > toleranceAverage
                || hardHighEvents > toleranceRaw
    }


    /**
     * Shows the started state, then starts the service three seconds later. The start happens only
     * if the service is still IDLE, so a state change during the countdown skips it.
     */
    private fun startTracking() {
        AppLogger.logRaw(TrackingPresenter::class.simpleName, "START TRACKING!!")
        if (started) {
            return
        }
        started = true

        applyTrackingParameters()

        updateView()

        view.showStartedState()

        view.postDelayed(3) {
            if (trackingService?.state == TrackingState.IDLE) {
                trackingService?.start(view as Context)
                startPolling()
                updateButtons()
                updateView()
                // Records the running type and clears the notice flag so that a new track can warn
                // again.
                prefs.isManualTracking = true
                prefs.manualTrackingActivity = activityType.code
                prefs.noLocationNoticeShown = false
            }
        }
    }

    /**
     * Used when the bound service reports FINISHED. The finished service is resumed with the
     * current type's parameters, and polling restarts.
     */
    private fun restoreRunning() {
        view.showStopping()
        applyTrackingParameters()
        trackingService?.resume(view as Context)
        startPolling()
        refreshPrefs()
        if (active) {
            view.showSaved()
        }
    }

    /**
     * Copies the per-activity location settings into the service. It must run before start or
     * resume to take effect, and it does nothing while unbound.
     */
    private fun applyTrackingParameters() {
        val trackingParams = TrackingParameters.forActivity(activityType)
        trackingService?.run {
            minDistance = trackingParams.minDistance
            maxAccuracy = trackingParams.maxAccuracy
            updateInterval = trackingParams.updateInterval
            fastestInterval = trackingParams.minUpdateInterval
        }
    }

    /**
     * Returns early only if the current thread is alive and not stopped. After a stop, a new
     * thread replaces the field, and an old thread still sleeping exits on its next check.
     */
    private fun startPolling() {
        if (!stopped && pollingThread?.isAlive == true) {
            return
        }
        stopped = false
        val t = Thread(Runnable {
            while (!stopped && pollingThread === Thread.currentThread()) {
                // When unbound, the start time defaults to 0, so elapsed time is measured from the
                // epoch. Because each pass takes slightly over a second, a multiple of five can be
                // skipped or hit twice.
                val elapsedSeconds = (System.currentTimeMillis() - (trackingService?.getStartTime() ?: 0L)) / 1000L
                if (elapsedSeconds % 5 == 0L) {
                    showLocations()
                }
                checkStatusAndSave()
                Thread.sleep(1000)
            }
        })
        pollingThread = t
        t.start()
    }

    private fun refreshPrefs() {
        AppLogger.logRaw(TrackingPresenter::class.simpleName, "REFRESH PREFS!!")
        prefs.isManualTracking = trackingService?.state == TrackingState.TRACKING
        prefs.manualTrackingActivity = activityType.code
        AppLogger.logRaw(TrackingPresenter::class.simpleName, "isManualTracking? ${prefs.isManualTracking}, activity? ${prefs.manualTrackingActivity}")
    }

    /**
     * Passes the service start time to TrackStats. It returns null until activity info is cached.
     */
    private fun buildStats(service: TrackingService): TrackStats? {
        cachedActivityInfo?.run {
            val elapsedMillis: Long = service.getStartTime()
            val locations = service.getKnownLocations()
            return TrackStats(locations, activityType, this, elapsedMillis)
        }
        return null
    }

    /**
     * Increments the stop counter, then stops the service. Files are cleaned up before
     * finishJourney runs. isManualTracking is cleared only when stats could be built.
     */
    private fun stopTracking() {
        GlobalScope.launch(Dispatchers.IO) {
            App.prefs.run {
                trackingStopCount = this.trackingStopCount + 1
                this.trackingStopCount
            }
            trackingService?.run {
                stop()
                buildStats(this)?.run {
                    recalculate()
                    cleanup(this)
                    finishJourney(this)
                    prefs.isManualTracking = false
                }
            }
        }

    }

    private fun updateButtons() {
        // The label reads stop only while TRACKING; every other state, or no service, reads close.
        val stringId = trackingService?.state?.run {
            when (this) {
                TrackingState.TRACKING -> R.string.track_stop
                else -> {
                    R.string.track_close
                }
            }
        } ?: R.string.track_close
        view.setButtonText(stringId)
    }

    /**
     * When paused or finished, the track and both buttons are shown. Otherwise the start button is
     * hidden and the permission request is shown. Controls are enabled unless the screen is paused
     * and not finished.
     */
    private fun updateView() {
        if (paused || isFinished()) {
            showLocations()
            view.showStartButton()
            view.showStopButton()
        } else {
            view.hideStartButton()
            view.showPermissionRequest()
        }
        view.setEnabled(!paused || isFinished())
    }

    /**
     * TRACKING stops the track, FINISHED resets and closes, and IDLE or unbound does nothing. The
     * log line may still report TRACKING because stopTracking runs on IO.
     */
    fun clickStop() {
        if (trackingService?.state == TrackingState.TRACKING) {
            stopTracking()
            AppLogger.logRaw(TrackingPresenter::class.simpleName, "clickStop: ${trackingService?.state} / will stop")
        } else if (trackingService?.state == TrackingState.FINISHED) {
            AppLogger.logRaw(TrackingPresenter::class.simpleName, "clickStop: ${trackingService?.state} / will reset")
            trackingService?.reset()
            view.close()
        }
    }

    /**
     * Stops the service if it is tracking, ends polling, resets the service, then updates the
     * button and closes on the main thread.
     */
    fun resetTracking() {
        GlobalScope.launch(Dispatchers.IO) {
            if (trackingService?.state == TrackingState.TRACKING) {
                trackingService?.run {
                    stop()
                }
                prefs.isManualTracking = false
            }
            markStopped()
            trackingService?.reset()

            GlobalScope.launch(Dispatchers.Main) {
                updateButtons()
                view.close()
            }
        }
    }

    private fun showLocations() {
        trackingService?.run {
            view.showTrackPoints(getKnownLocations())
        }
    }

    /**
     * Runs once per polling pass and rebuilds stats from all known locations each time. For
     * example, an elapsedTime of 16000 ms with no fixes shows the notice once, and the flag blocks
     * repeats until startTracking clears it.
     */
    private fun checkStatusAndSave() {
        GlobalScope.launch(Dispatchers.IO) {
            trackingService?.run {
                buildStats(this)?.run {
                    recalculate()
                    GlobalScope.launch(Dispatchers.Main) {
                        view.showSavedStats(this@run)
                    }
                    val sortedLocations = getKnownLocations().sortedBy { it.time }
                    // Warn once when no location has arrived after the waiting time
                    if (!prefs.noLocationNoticeShown && sortedLocations.isEmpty() && this.elapsedTime > STOP_WAIT_MS) {
                        prefs.noLocationNoticeShown = true
                        GlobalScope.launch(Dispatchers.Main) {
                            view.showNotice(activityType)
                        }
                    }
                }
            }
        }
    }

    private fun markStopped() {
        stopped = true
    }

    /**
     * Flips only the screen state; the service is not told.
     */
    fun togglePaused() {
        paused = !paused
        updateView()
    }
}
