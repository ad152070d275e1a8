/*
 * Runs the screen for one tracked journey: a Google map of the route, a tap-to-skip countdown
 * overlay, live and final stats, and dialogs, all driven by TrackingPresenter through the
 * ManualTrackingView callbacks. onCreate builds the presenter from the intent's activity type and
 * requests the map asynchronously. onMapReady, and a granted permission result, both lead to
 * presenter.clearView. The presenter asks for the TrackingService to be bound; the connection
 * passes the service, or null on disconnect, back to it, and showLoading (also run from onDestroy)
 * unbinds it. The screen closes with an OK result carrying the type code and amount, or by
 * navigating to HomeActivity.
 */
package com.zenrania.changers.view.tracking

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.manualtracking.TrackingParameters
import com.zenrania.changers.manualtracking.TrackingPresenter
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.stylesheet.StyleColours
import com.zenrania.changers.tracking.service.TrackingService
import com.zenrania.changers.view.home.HomeActivity
import com.zenrania.changers.view.manualtracking.metrics.TrackStats
import com.zenrania.changers.view.manualtracking.prompts.HoustonPromptDialog
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment
import com.zenrania.changers.view.manualtracking.prompts.inaccurateLocationPrompt
import com.zenrania.changers.view.manualtracking.prompts.journeyTooShortPrompt
import com.zenrania.changers.view.manualtracking.prompts.recoveredJourneyPrompt
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import kotlinx.android.synthetic.main.manualtracking_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TrackingActivity :
    BaseTrackingActivity(),
    OnMapReadyCallback,
    TrackingPresenter.ManualTrackingView
{

    // Assigned in initPresenter during onCreate. The click listeners, service callbacks and map
    // callback all read it, so it must exist before any of them can fire.
    private lateinit var presenter: TrackingPresenter

    // Set only in onMapReady. showTrackPoints returns early until then, because reading the
    // lateinit map before assignment would throw.
    private var isMapReady = false

    // Newest location of the previous non-empty batch in showTrackPoints. Its time is the cutoff
    // for the next batch; while null the cutoff is 0L, so every point is drawn.
    private var lastLocation: Location? = null

    // Latest stats from showSavedStats, read by the debug text and setupTheme; null until the
    // first call.
    private var stats: TrackStats? = null

    private lateinit var map: GoogleMap

    // Pin at the newest drawn point. It is removed when a new non-empty batch arrives, so the pin
    // moves with the route.
    private var currentMarker: Marker? = null

    // Null before connection, after a disconnect, or when the binder is not a LocalBinder. While
    // it is null, showActivityType does nothing.
    private var trackingService: TrackingService? = null

    // True only after bindService succeeded. It guards unbindService in showLoading, which throws
    // IllegalArgumentException for a connection that is not bound.
    private var isServiceBound = false

    // Reset by postDelayed and set by a tap on the overlay. The animation end action still pending
    // in startCountdown sees it and stops.
    private var isCountdownCancelled = false

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            AppLogger.logRaw(TrackingActivity::class.simpleName, "Service connected")

            // A binder of any other type gives null, so the presenter is told of a connection
            // without a service.
            trackingService = (binder as? TrackingService.LocalBinder)?.service
            presenter.onServiceConnected(trackingService)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            AppLogger.logRaw(TrackingActivity::class.simpleName, "Service disconnected")

            trackingService = null
            presenter.onServiceDisconnected()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.manualtracking_activity)
        getActivityType()
        // initPresenter must come before setupToolbar, setupTheme and setupMap, which read
        // presenter.activityType or lead to callbacks that call into it.
        initPresenter()
        setupTexts()
        setupButtons()
        setupToolbar()
        setupTheme()
        setupMap()
        // The debug panel starts hidden; updateDebugInfo only fills its text.
        hideDebugView()
    }

    private fun initPresenter() {
        presenter = TrackingPresenter(
            view = this,
            activityType = getActivityType(),
            prefs = PreferencesService(this)
        )
    }

    // With no extras bundle the chain yields null and walking is used. If the key is missing,
    // Bundle.getInt returns 0 and fromCode(0) decides. Any exception from fromCode also falls back
    // to walking.
    private fun getActivityType(): TransactionType {
        return try {
            intent?.extras?.getInt(ACTIVITY_TYPE_EXTRA)
                ?.run { TransactionType.fromCode(this) }
                ?: TransactionType.ACTIVITY_WALKING
        } catch (e: Exception) {
            TransactionType.ACTIVITY_WALKING
        }
    }

    private fun setupTexts() {
        Applanga.setText(trackingactivity_tapToStart, ApplangaStrings.getString(this, R.string.startCounterPageText))
        Applanga.setText(view_journey_stopButton, ApplangaStrings.getString(this, R.string.track_stop))
        Applanga.setText(view_journey_timeLabel, ApplangaStrings.getString(this, R.string.tracking_label_time))
    }

    @SuppressLint("SetTextI18n")
    private fun updateDebugInfo(location: Location, isAccepted: Boolean) {
        // Gives the accuracy limit for the current activity type, shown beside the fix's own
        // accuracy.
        val parameters = TrackingParameters.forActivity(presenter.activityType)

        // Missing values print as "null" through the string templates. A missing "satellites"
        // extra prints 0, since getInt defaults to 0.
        view_journey_debug?.let { debugView ->
            Applanga.setText(
                debugView,
                """Location: lat(${location.latitude}) / long(${location.longitude})
                   |Provider: ${location.provider}
                   |Accuracy: ${location.accuracy} | max: ${parameters.maxAccuracy}
                   |Speed: ${location.speed}
                   |Satellites: ${location.extras?.getInt("satellites")}
                   |Accepted? $isAccepted
                   |Activity type? ${stats?.activityType?.name}
                   |Activity info for? ${stats?.activityInfo?.activityId?.name}
                   |Current speed? ${stats?.speed?.kmPerHour} km/h
                   |Min speed? ${stats?.activityInfo?.speedLowerThreshold} km/h
                   |Max speed? ${stats?.activityInfo?.speedUpperThreshold} km/h
                   |Current distance? ${stats?.distance?.toMeters()} m
                   |Min distance? ${stats?.activityInfo?.minimumDistance} m
                   |Max distance? ${stats?.activityInfo?.maximumDistance} m
                   |""".trimMargin("|")
            )
        }
    }

    // Counts down one step per second by recursion. Each step shows the number and scales it from
    // 1 to 5 over 1000 ms, and the end action calls itself with one less. For example, 3 shows 3,
    // 2, 1, then at 0 hides the overlay and runs the function. A value of 0 or less runs it at
    // once. Finishing or cancelling stops the chain at the next step.
    private fun startCountdown(seconds: Int, function: () -> Unit) {
        if (isFinishing){
            return
        }

        if (isCountdownCancelled) {
            return
        }

        if (seconds > 0) {
            trackingactivity_countdownOverlay.visibility = View.VISIBLE
            Applanga.setText(trackingactivity_countdownText, "$seconds")
            // The previous step left the text at scale 5, so it is reset before animating again.
            trackingactivity_countdownText.scaleX = 1f
            trackingactivity_countdownText.scaleY = 1f
            trackingactivity_countdownText.animate()
                .setDuration(1000)
                .scaleX(5f)
                .scaleY(5f)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { startCountdown(seconds - 1, function) }
                .start()
        } else {
            hideCountdownOverlay(function)
        }
    }

    // While finishing, neither the overlay change nor the function runs, so no action starts for a
    // closing screen.
    private fun hideCountdownOverlay(function: () -> Unit) {
        if (isFinishing) {
            return
        }

        trackingactivity_countdownOverlay.visibility = View.GONE
        function.invoke()
    }

    private fun setupButtons() {
        view_journey_stopButton.setOnClickListener {
            presenter.clickStop()
        }
        // The map button toggles pause in the presenter. The presenter's showStopButton and
        // hideStartButton swap the button's icon.
        view_journey_mapButton.setOnClickListener {
            presenter.togglePaused()
        }
    }

    // Sets the status bar from the StyleColours ".tracking" background and the navigation bar to
    // black. Any exception stops the remaining steps and leaves the window colours as they were.
    private fun setupTheme() {
        try {
            val resources =
                ActivityResourceProvider.findActivityResources(presenter.activityType)
            resources?.colorBackground

            val colour = when (stats?.activityType) {
                TransactionType.ACTIVITY_WALKING -> StyleColours
                else -> StyleColours
            }
            setStatusBarColorInt(colour.getBackgroundColour(".tracking").asInt)
            window.navigationBarColor = Color.BLACK
        } catch (e: Exception) {
            // Fail silently.
        }
    }

    private fun setupMap() {
        // An existing fragment in the container, such as one restored after recreation, is reused
        // rather than a second one being added. onMapReady is the async callback.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.view_journey_mapContainer) as? SupportMapFragment
            ?: SupportMapFragment().also {
                supportFragmentManager.beginTransaction()
                    .add(R.id.view_journey_mapContainer, it)
                    .commit()
            }
        mapFragment.getMapAsync(this)
    }

    // Colours the toolbar with the activity's background colour and clears and hides the title.
    // The up arrow is handled in onOptionsItemSelected.
    override fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val resources =
            ActivityResourceProvider.findActivityResources(presenter.activityType)
        toolbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                resources?.colorBackground ?: 0
            )
        )
        val toolbarTitle = findViewById<AppCompatTextView>(R.id.toolbar_title)
        Applanga.setText(toolbarTitle, "")
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ab_back_white)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun hideDebugView() {
        view_journey_debug.visibility = View.GONE
    }

    override fun onDestroy() {
        // Unbinds the tracking service through showLoading before the activity is torn down.
        showLoading()
        super.onDestroy()
    }

    override fun showTrackPoints(locations: List<Location>?) {
        if (!isMapReady) {
            return
        }

        // Builds a route line half as opaque as the activity's background colour, or black when
        // there are no activity resources.
        GlobalScope.launch(Dispatchers.Main) {
            val resources = ActivityResourceProvider.findActivityResources(presenter.activityType)

            val polyline = PolylineOptions()
                .width(ViewUtils.dpToPx(this@TrackingActivity, 4f).toFloat())
                .color(
                    Colour(
                        ContextCompat.getColor(
                            this@TrackingActivity,
                            resources?.colorBackground ?: android.R.color.black
                        )
                    ).withAlpha(0.5).asInt
                )

            // A null or empty list draws nothing.
            locations?.takeIf { it.isNotEmpty() }?.let { it ->
                lifecycleScope.launchWhenResumed {
                    currentMarker?.remove()
                }

                val lastLocation = it.last()
                AppLogger.logRaw(TrackingActivity::class.simpleName, "accurate locations: ${it.size}")
                // Example: if the last batch ended at time 1000 and this one holds 900, 1000 and
                // 1100, then 1000 and 1100 are drawn. The >= keeps the shared point, so each new
                // segment joins the previous one.
                val startTimestamp = this@TrackingActivity.lastLocation?.time ?: 0L

                // only points newer than the last drawn location are added
                val newLocations = it.filter { location -> location.time >= startTimestamp }
                // The newest point becomes the next cutoff whatever the filter kept.
                this@TrackingActivity.lastLocation = lastLocation

                val bounds = LatLngBounds.Builder()

                newLocations.map { location ->
                    LatLng(location.latitude, location.longitude)
                }.forEach { latLng ->
                    polyline.add(latLng)
                    bounds.include(latLng)
                }

                val lastLatLng = LatLng(lastLocation.latitude, lastLocation.longitude)
                bounds.include(lastLatLng)

                val marker = ActivityResourceProvider
                    .findActivityResources(presenter.activityType)
                    ?.drawResPin
                    ?.let { BitmapDescriptorFactory.fromResource(it) }

                // launchWhenResumed holds map changes until the activity is resumed, so nothing is
                // drawn while it is paused.
                lifecycleScope.launchWhenResumed {
                    polyline.add(lastLatLng)

                    val width = view_journey_mapContainer.width
                    val mapContainer = when (presenter.isFinished()) {
                        true -> view_journey_mapContainerResult
                        else -> view_journey_mapContainer
                    }
                    val height = mapContainer.height

                    // Each batch adds its own polyline, and earlier ones are never removed, so the
                    // full route builds up on the map.
                    map.addPolyline(polyline)

                    marker?.let {
                        currentMarker = map.addMarker(
                            MarkerOptions()
                                .position(lastLatLng)
                                .icon(it)
                        )
                    }

                    // The camera centres on the newest point at MAP_ZOOM_LEVEL; animation failures
                    // are ignored.
                    try {
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                lastLatLng,
                                MAP_ZOOM_LEVEL
                            )
                        )
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    // Sets the service's notification title, text, icon and tap target.
    override fun showActivityType(activityType: TransactionType) {
        trackingService?.apply {
            title = ApplangaStrings.getString(this@TrackingActivity, R.string.app_name)
            contentText = (
                ApplangaStrings.getString(
                    this@TrackingActivity,
                    R.string.track_screen_recording_session
                )
            )
            smallIcon = R.drawable.status_icon
            // The tap target reopens this screen with the same activity type. Request code 0 with
            // FLAG_UPDATE_CURRENT updates the extras of a matching pending intent instead of
            // making a new one.
            val resultPendingIntent =
                PendingIntent.getActivity(
                    this@TrackingActivity, 0,
                    createIntent(this@TrackingActivity, activityType),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            contentIntent = resultPendingIntent
            // The group key is set only above API 26.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                groupKey = "com.zenrania.changers.tracking"
            }
        }
    }

    override fun bindTrackingService() {
        // BIND_AUTO_CREATE starts the service if needed. On failure only a log is written and the
        // flag stays false, so showLoading will not try to unbind.
        if (bindService(TrackingService.createIntent(this), serviceConnection, Context.BIND_AUTO_CREATE)) {
            isServiceBound = true
        } else {
            AppLogger.logRaw(
                TrackingActivity::class.simpleName,
                "Error: The requested service doesn't exist, or this client\nisn't allowed access to it."
            )
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        AppLogger.logRaw(TrackingActivity::class.simpleName, "Map ready")
        // When destroyed or finishing, the map stays unassigned and isMapReady stays false, so no
        // route is drawn.
        if (isDestroyed || isFinishing) {
            return
        }
        map = googleMap
        isMapReady = true
        val source = TrackingSource.MANUAL
        if (PermissionManager.hasPermissions(this, source)) {
            presenter.clearView()
        } else {
            // Asks for the permissions of every TransactionType; the outcome arrives in
            // onRequestPermissionsResult.
            PermissionManager.requestPermissions(this, source, TransactionType.values().toList())
        }
    }

    // Moves the existing map view from the live container into the result container, so the same
    // map and drawn route show on the result screen.
    override fun showJourneyResult(stats: TrackStats) {
        if (isFinishing) {
            return
        }

        // hide currently used map container
        val mapView = view_journey_mapContainer.getChildAt(0)
        val transition = view_journey_mapContainer.layoutTransition
        // With the layout transition active, the removed view could stay attached for its
        // disappearing animation. Adding a view that still has a parent throws
        // IllegalStateException, so the transition is switched off for the removal and then
        // restored.
        view_journey_mapContainer.layoutTransition = null
        view_journey_mapContainer.removeView(mapView)
        view_journey_mapContainer.layoutTransition = transition
        view_journey_mapContainer.visibility = View.GONE
        view_journey_mapButton.visibility = View.GONE
        view_journey_icon.visibility = View.GONE

        trackingactivity_stats.bindTrackingResult(stats)

        view_journey_mapContainerResult.visibility = View.VISIBLE
        view_journey_mapContainerResult
            .addView(
                mapView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
    }

    override fun onBackPressed() {
        trackingactivity_countdownText.clearAnimation()
        super.onBackPressed()
    }

    // Up opens HomeActivity with false and finishes this screen, rather than using the default
    // parent navigation; returning true marks it handled.
    override fun onNavigateUp(): Boolean {
        startActivity(HomeActivity.intentFor(this, false))
        finish()
        trackingactivity_countdownText.clearAnimation()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow is routed to onNavigateUp.
        if (item.itemId == android.R.id.home) {
            onNavigateUp()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The presenter's clearView: the journey stats are hidden until the presenter's updateView shows them. */
    override fun hideView() {
        for (view in trackingactivity_stats.statsViews) {
            view.visibility = View.INVISIBLE
        }
    }

    // Becomes true once setEnabled(true) shows the stop button.
    override fun isShowing(): Boolean =
        view_journey_stopButton.visibility == View.VISIBLE

    override fun showSavedStats(stats: TrackStats) {
        // Kept so the debug text and theme can read the activity data.
        this.stats = stats
        trackingactivity_stats.bindJourneyStats(stats)
    }

    override fun setButtonText(resId: Int) {
        Applanga.setText(view_journey_stopButton, ApplangaStrings.getString(this, resId))
    }

    override fun showStartedState() {
        trackingactivity_countdownOverlay.visibility = View.VISIBLE
    }

    override fun showStopping() {
        trackingactivity_countdownOverlay.visibility = View.GONE
    }

    override fun showDistanceDialog(minDistance: Distance, isComplete: Boolean) {
        val supportFragmentManager = supportFragmentManager
        // Showing a dialog fragment after state is saved throws IllegalStateException, so the
        // dialog is skipped then. The same guard is used by every prompt below.
        if (supportFragmentManager.isStateSaved) {
            return
        }

        journeyTooShortPrompt(
            NumberFormatter.formatAmount(minDistance.kilometers),
            "${Applanga.getStringNoDefaultValue(this, R.string.overview_km_label)}"
        )
            .setOnDismissListener {
                // For a completed journey, dismissing the dialog goes home with true and closes
                // this screen; otherwise tracking stays on screen.
                if (isComplete) {
                    navigateUpTo(HomeActivity.intentFor(this, true))
                    finish()
                }
            }
            .show(supportFragmentManager, PromptDialogFragment.TAG)
    }

    override fun showNotice(activityType: TransactionType) {
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager.isStateSaved) {
            return
        }
        inaccurateLocationPrompt(this, activityType)
            .show(supportFragmentManager, PromptDialogFragment.TAG)
    }

    // The caller reads the type code and amount from the OK result under RESULT_TYPE_KEY and
    // RESULT_RECOIN_KEY.
    override fun showReward(stats: TransactionType, recoins: Double) {
        val intent = Intent()
        intent.putExtra(RESULT_TYPE_KEY, stats.code)
        intent.putExtra(RESULT_RECOIN_KEY, recoins)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun close() {
        finish()
    }

    override fun showLoading() {
        // The flag makes repeated calls harmless; only the first call after a successful bind
        // unbinds.
        if (isServiceBound) {
            unbindService(serviceConnection)
            isServiceBound = false
        }
    }

    override fun setEnabled(value: Boolean) {
        view_journey_stopButton.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun showSaved() {
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager.isStateSaved) {
            return
        }

        recoveredJourneyPrompt()
            .show(supportFragmentManager, PromptDialogFragment.TAG)
        // Forces the dialog transaction to run now instead of later on the main thread.
        supportFragmentManager.executePendingTransactions()
    }

    override fun showPermissionRequest() {
        for (view in trackingactivity_stats.statsViews) {
            view.visibility = View.VISIBLE
        }
    }

    // Starts a countdown of value seconds that ends by running runnable.
    override fun postDelayed(value: Int, runnable: () -> Unit) {
        isCountdownCancelled = false
        // tapping the overlay skips the countdown
        trackingactivity_countdownOverlay.setOnClickListener {
            isCountdownCancelled = true
            hideCountdownOverlay(runnable)
        }
        startCountdown(value, runnable)
    }

    override fun showStartButton() {
        // INVISIBLE hides the stats but keeps their space in the layout.
        for (view in trackingactivity_stats.statsViews) {
            view.visibility = View.INVISIBLE
        }
    }

    override fun showStopButton() {
        // Shows the live map and sets the button icon to close-map; hideStartButton does the
        // reverse, using INVISIBLE so the layout keeps its space.
        view_journey_mapContainer.visibility = View.VISIBLE
        view_journey_mapButton.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_tracking_closemap
            )
        )
    }

    override fun showActivityPrompt(
        requestedActivity: TransactionType,
        possibilities: List<TransactionType>
    ) {
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager.isStateSaved) {
            return
        }

        HoustonPromptDialog.FACTORY(requestedActivity, possibilities)
            .withListener(object : HoustonPromptDialog.PromptCallback {
                override fun onClose() {
                    // Closing the prompt resets tracking; choosing an option switches the
                    // presenter's activity type.
                    presenter.resetTracking()
                }

                override fun onTransportSelected(activityType: TransactionType) {
                    presenter.changeActivityType(activityType)
                }
            })
            .show(supportFragmentManager, HoustonPromptDialog::class.simpleName)
    }

    override fun hideStartButton() {
        view_journey_mapContainer.visibility = View.INVISIBLE
        view_journey_mapButton.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_tracking_showmap
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // presenter.start runs each time the screen becomes visible, paired with cancelLoading in
        // onStop.
        presenter.start()
        trackingactivity_stats.toggleStatsVisibility()
    }

    override fun onStop() {
        super.onStop()
        presenter.cancelLoading()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults,
            object : PermissionManager.PermissionCallback {
                // A grant leads to the same clearView as onMapReady does when permissions are
                // already held; a denial changes nothing.
                override fun onGranted(source: TrackingSource, types: List<TransactionType>) {
                    presenter.clearView()
                }

                override fun onDenied(source: TrackingSource, types: List<TransactionType>) {
                    // ignore
                }

            }
        )
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the base context so string lookups go through the localization library.
        super.attachBaseContext(Applanga.wrap(base))
    }

    companion object {
        const val COUNTDOWN_MAX_SECONDS = 190
        const val RESULT_TYPE_KEY = "RESULT_TYPE"
        const val RESULT_RECOIN_KEY = "RESULT_RECOIN"
        private const val ACTIVITY_TYPE_EXTRA = "activity_type"
        /**
         * Fixed zoom for the camera that follows the newest point in showTrackPoints.
         */
        private const val MAP_ZOOM_LEVEL = 14.5f
        private const val DEFAULT_ZOOM_STEPS = 19

        /**
         * Puts the type code under ACTIVITY_TYPE_EXTRA, the key getActivityType reads back.
         */
        fun createIntent(
            context: Context,
            activityType: TransactionType
        ): Intent = Intent(
            context,
            TrackingActivity::class.java
        ).apply {
            putExtra(ACTIVITY_TYPE_EXTRA, activityType.code)
        }
    }

}
