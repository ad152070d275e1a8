/*
 * Shows one undefined journey's date, distance, duration and route map, plus one image button per
 * candidate transaction type, and returns the user's choice to the caller. onCreate reads the
 * journey from the intent, styles the toolbar, starts loading the map fragment and fills in the
 * details. When the map is ready, onMapReady asks trackingApi for the journey's coordinates. On
 * success it draws a fixed, non-interactive route preview; either error callback swaps the loading
 * view for a "could not load map" message. Tapping a type button finishes with RESULT_OK, the
 * journey id and the type's code, while back and the up arrow finish with RESULT_CANCELED.
 */
package com.zenrania.changers.view.undefinedjourneys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.UndefinedJourney
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import org.joda.time.format.DateTimeFormat

/**
 * View/Controller for seeing full details of an [UndefinedJourney].
 */
class UndefinedJourneyDetailsActivity : BaseTrackingActivity(), OnMapReadyCallback {
    /**
     * Assigned only in readJourneyFromIntent, which must run before populateDetails or onMapReady
     * read it, otherwise the lateinit access throws.
     */
    private lateinit var journey: UndefinedJourney
    /**
     * Assigned in onMapReady before the coordinate request is sent, so the success callback can
     * always draw on it.
     */
    private lateinit var map: GoogleMap
    private var isMapReady = false
    private lateinit var presenter: PreferencesService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.undefinedjourneydetails_activity)

        // Must come first, because populateDetails and the later map callback both depend on
        // journey.
        readJourneyFromIntent()

        initPresenter()

        setupToolbar()

        showMapLoading()

        populateDetails()
    }

    private fun initPresenter() {
        presenter = PreferencesService(this)
    }

    private fun readJourneyFromIntent() {
        // A missing extra makes this cast of null to a non-null type throw, so the activity is
        // expected to be started with the intent from createIntent, which stores the journey under
        // the same key.
        journey = intent?.extras?.getSerializable(journeyKey) as UndefinedJourney
        AppLogger.logRaw(UndefinedJourneyDetailsActivity::class.simpleName, "DESERIALIZED: $journey")
    }

    override fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        // The title is blanked on both the Toolbar and the support action bar, so only the
        // separate toolbar_title view shows text.
        toolbar.title = ""
        this.applyToolbarColor(R.color.blue_walk_darker)
        Applanga.setText(toolbarTitle, ApplangaStrings.getString(this, R.string.define_journey))
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this))
        window.navigationBarColor = Color.BLACK
        styleToolbar(toolbar, toolbarTitle as StyleableTextView?)
    }

    private fun showMapLoading() {
        // The loading indicator stays visible until a coordinate callback hides it or shows the
        // unavailable message instead.
        findViewById<View>(R.id.activity_undefinedJourneyDetails_loading).visibility = View.VISIBLE
        findViewById<StyleableTextView>(R.id.activity_undefinedJourneyDetails_mapUnavailable).visibility = View.GONE

        // A fragment restored with the activity is reused instead of adding a second one.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_undefinedJourneyDetails_mapContainer) as? SupportMapFragment
            ?: SupportMapFragment().also { this.supportFragmentManager.beginTransaction().add(R.id.activity_undefinedJourneyDetails_mapContainer, it).commitAllowingStateLoss() }
        // getMapAsync later calls onMapReady on this activity with the loaded map.
        mapFragment.getMapAsync(this)
    }

    private fun populateDetails() {
        val hoursMinutesFormatter = ValueFormatter.createHoursMinutesFormatter(this)
        val timeFormatter = DateTimeFormat.mediumDateTime()
        val duration = journey.period()
        val distanceText = ValueFormatter.formatDistance(this, journey.distance)

        // A null start time or period renders as an empty string rather than failing.
        Applanga.setText(findViewById<StyleableTextView>(R.id.activity_undefinedJourneyDetails_date), journey.startTime()?.toString(timeFormatter) ?: "")
        Applanga.setText(findViewById<StyleableTextView>(R.id.activity_undefinedJourneyDetails_distance), distanceText)
        Applanga.setText(findViewById<StyleableTextView>(R.id.activity_undefinedJourneyDetails_duration), duration?.toString(hoursMinutesFormatter) ?: "")
        // Merging into a set removes duplicates, so if activities holds A and B and bestGuess is
        // A, only two buttons (A, B) are created.
        val allChoices = (journey.activities?.toSet() ?: emptySet()) + journey.bestGuess

        for (type in allChoices) {
            // A weight of 1 on every button makes the buttons share the row's width equally.
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
            // Inflated without attaching, so the view is added once, explicitly, with the weighted
            // params below.
            val im = LayoutInflater.from(this).inflate(R.layout.button_undefinedjourney_details, findViewById<LinearLayout>(R.id.activity_undefinedJourneyDetails_buttonsLayout), false) as AppCompatImageButton
            im.setImageDrawable(ContextCompat.getDrawable(im.context, ActivityResourceProvider.findActivityResources(type)?.drawResActivity ?: 0))
            im.setOnClickListener { finishWithResult(Activity.RESULT_OK, type) }
            findViewById<LinearLayout>(R.id.activity_undefinedJourneyDetails_buttonsLayout).addView(im, lp)
        }
    }

    /**
     * Extras are added only for RESULT_OK, and type must then be non-null or the !! throws;
     * cancelled results carry an empty intent.
     */
    private fun finishWithResult(result: Int, type: TransactionType?) {
        val resultIntent = Intent()
        if (result == Activity.RESULT_OK) {
            resultIntent.putExtra(JOURNEY_ID_EXTRA, journey.id)
            resultIntent.putExtra(CHOSEN_ACTIVITY_TYPE_EXTRA, type!!.code)
        }

        setResult(result, resultIntent)
        finish()
        // Called right after finish so that this exit uses the slide-in and no-op animations.
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.no_anim)
    }

    override fun onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED, null)
    }

    @Suppress("SameParameterValue")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finishWithResult(Activity.RESULT_CANCELED, null)
                true
            }
            else ->
                super.onOptionsItemSelected(item)

        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map can become ready after the user has already left, so no request is made in that
        // case.
        if (isFinishing) {
            return
        }
        map = googleMap
        isMapReady = true

        // The coordinates are fetched for journey.id; each entry is read below as index 0
        // longitude and index 1 latitude.
        trackingApi.solvaRenCoordinates(object : BaseCallback<ArrayList<Array<Double>>>() {
            override fun isSilentFailure(): Boolean {
                findViewById<View>(R.id.activity_undefinedJourneyDetails_loading).visibility = View.GONE
                findViewById<TextView>(R.id.activity_undefinedJourneyDetails_mapUnavailable).visibility = View.VISIBLE
                Applanga.setText(findViewById<StyleableTextView>(R.id.activity_undefinedJourneyDetails_mapUnavailable), ApplangaStrings.getString(this@UndefinedJourneyDetailsActivity, R.string.could_not_load_map))
                return false
            }

            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                findViewById<View>(R.id.activity_undefinedJourneyDetails_loading).visibility = View.GONE
                findViewById<StyleableTextView>(R.id.activity_undefinedJourneyDetails_mapUnavailable).visibility = View.VISIBLE
                Applanga.setText(findViewById<StyleableTextView>(R.id.activity_undefinedJourneyDetails_mapUnavailable), ApplangaStrings.getString(this@UndefinedJourneyDetailsActivity, R.string.could_not_load_map))
                return false
            }

            override fun onSuccess(result: ArrayList<Array<Double>>) {
                // With no points nothing is drawn, and the loading and unavailable views keep
                // their current visibility.
                if (isFinishing || result.isEmpty()) {
                    return
                }

                val polylineColour = ContextCompat.getColor(this@UndefinedJourneyDetailsActivity, R.color.blue_changers)
                // Gives a half-transparent version of the blue_changers colour for the route line.
                val pathColourInt = Colour(polylineColour).withAlpha(0.5).asInt
                val polylineOptions = PolylineOptions().width(ViewUtils.dpToPx(this@UndefinedJourneyDetailsActivity, 4f).toFloat()).color(pathColourInt)
                val boundsBuilder = LatLngBounds.Builder()

                val coords = ArrayList<LatLng>()
                for (journeyCoordinate in result) {
                    // An entry shorter than two elements throws and is skipped; for example, [8.5,
                    // 47.3] becomes LatLng(47.3, 8.5).
                    val latLng = try {
                        LatLng(journeyCoordinate[1], journeyCoordinate[0])
                    } catch (ignored: ArrayIndexOutOfBoundsException) {
                        null
                    }

                    if (latLng != null) {
                        coords.add(latLng)
                    }
                }

                // Guarded because LatLngBounds.Builder.build throws when no point has been
                // included.
                if (!coords.isEmpty()) {
                    for (coordinate in coords) {
                        polylineOptions.add(coordinate)
                        boundsBuilder.include(coordinate)
                    }

                    map.addPolyline(polylineOptions)
                    val bounds = boundsBuilder.build()

                    // Passing the container's width and height lets the bounds be fitted to the
                    // map area, with 100 px padding keeping the route's ends off the edges.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, findViewById<FrameLayout>(R.id.activity_undefinedJourneyDetails_mapContainer).width, findViewById<FrameLayout>(R.id.activity_undefinedJourneyDetails_mapContainer).height, MAP_PADDING_PX))
                }
                // Disabling every gesture turns the map into a static preview of the route.
                map.uiSettings.setAllGesturesEnabled(false)

                // Only a successful draw clears both the loading view and the unavailable message.
                findViewById<View>(R.id.activity_undefinedJourneyDetails_loading).visibility = View.GONE
                findViewById<TextView>(R.id.activity_undefinedJourneyDetails_mapUnavailable).visibility = View.GONE
            }
        }, journey.id)
    }

    override fun onStart() {
        super.onStart()
        ErrorReporter.attach(this, null)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context routes this activity's string lookups through Applanga's
        // localization.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    @Suppress("WeakerAccess")
    companion object {
        /**
         * Result extra key whose value is the code of the chosen TransactionType.
         */
        const val CHOSEN_ACTIVITY_TYPE_EXTRA = "CHOSEN_ACTIVITY_TYPE"
        /**
         * Result extra key whose value is the id of the journey shown.
         */
        const val JOURNEY_ID_EXTRA = "JOURNEY_ID"
        /**
         * Padding in pixels passed to newLatLngBounds when fitting the route.
         */
        const val MAP_PADDING_PX = 100
        private val journeyKey = "JOURNEY"
        /**
         * Puts the journey under journeyKey, the same key that readJourneyFromIntent reads back.
         */
        fun createIntent(c: Context, j: UndefinedJourney): Intent {
            val intent = Intent(c, UndefinedJourneyDetailsActivity::class.java)
            intent.putExtra(journeyKey, j)
            return intent
        }
    }
}
