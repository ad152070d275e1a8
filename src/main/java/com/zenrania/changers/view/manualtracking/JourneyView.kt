/*
 * A RelativeLayout that shows live stats for a manually tracked journey and a separate
 * final-result panel, converting distance, speed and CO2 savings into the units chosen in App. The
 * constructor inflates the layout, sets the localized labels through Applanga and collects the
 * live-stat views into statsViews. bindJourneyStats fills those live views and picks an icon and
 * style suffix from the activity type. bindTrackingResult hides the live views and fills and shows
 * the result panel, while toggleStatsVisibility shows or hides the live views depending on the map
 * container's visibility. The units are read again on every bind call, so a unit change appears at
 * the next bind.
 */
package com.zenrania.changers.view.manualtracking

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings.getQuantityString
import com.zenrania.changers.localization.ApplangaStrings.getString
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableConstraintLayout
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.manualtracking.metrics.TrackStats
import com.zenrania.changers.view.shared.ActivityResourceProvider

class JourneyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    val prefs: PreferencesService

    /**
     * These are the live-journey views that are shown or hidden together. It excludes the
     * view_trackingResult views and view_journey_statsResult, so hiding this list leaves the
     * result panel untouched.
     */
    val statsViews: List<View>

    init {
        // With attachToRoot set to true, the inflated children become part of this layout. Every
        // findViewById call below depends on this line running first.
        LayoutInflater.from(context).inflate(R.layout.view_journey, this, true)
        prefs = PreferencesService(context)

        Applanga.setText(
            findViewById(R.id.view_journey_speedLabel),
            getString(context, R.string.track_screen_label_average_speed)
        )
        Applanga.setText(
            findViewById(R.id.view_journey_savingsLabel),
            getString(context, R.string.home_center_savings_label)
        )
        // A quantity of 1 selects the singular form of the coin name for use as the label.
        Applanga.setText(
            findViewById(R.id.view_journey_recoinsLabel),
            getQuantityString(context, R.plurals.coin_name, 1)
        )

        Applanga.setText(
            findViewById(R.id.view_journey_recoinsUnit),
            getString(context, R.string.recoins_abbreviated)
        )

        // The result panel's labels are set once here. Its values are filled later by
        // bindTrackingResult.
        Applanga.setText(
            findViewById(R.id.view_trackingResult_speedLabel),
            getString(context, R.string.track_screen_label_average_speed)
        )
        Applanga.setText(
            findViewById(R.id.view_trackingResult_savingsLabel),
            getString(context, R.string.home_center_savings_label)
        )
        Applanga.setText(
            findViewById(R.id.view_trackingResult_distanceLabel),
            getString(context, R.string.home_center_distance_label)
        )

        // The list order has no effect, because the list is only used to change visibility in
        // bulk. The map button and map container are not in the list, so they stay visible when
        // the stats are hidden.
        statsViews = listOf(
            findViewById(R.id.view_journey_speedLabel),
            findViewById(R.id.view_journey_recoinsUnit),
            findViewById(R.id.view_journey_distance),
            findViewById(R.id.view_journey_distanceUnit),
            findViewById(R.id.view_journey_speed),
            findViewById(R.id.view_journey_speedUnit),
            findViewById(R.id.view_journey_savingsLabel),
            findViewById(R.id.view_journey_savingsUnit),
            findViewById(R.id.view_journey_savings),
            findViewById(R.id.view_journey_recoinsLabel),
            findViewById(R.id.view_journey_recoins),
            findViewById(R.id.view_journey_icon),
            findViewById(R.id.view_journey_elapsedTime),
            findViewById(R.id.view_journey_timeLabel)
        )

        // The map button currently has no action
        findViewById<StyleableImageButton>(R.id.view_journey_mapButton).setOnClickListener {
        }
    }

    /**
     * The map container is only read here, never changed. The outcome depends on its visibility at
     * call time: if the map is visible the stats are hidden, and otherwise they are shown.
     */
    fun toggleStatsVisibility() {
        val mapContainer = findViewById<FrameLayout>(R.id.view_journey_mapContainer)
        if (mapContainer.visibility == View.VISIBLE) {
            // GONE removes the views from layout measurement, whereas bindTrackingResult uses
            // INVISIBLE, which keeps their space.
            statsViews.forEach { it.visibility = View.GONE }
        } else {
            statsViews.forEach { it.visibility = View.VISIBLE }
        }
    }

    /**
     * The live stats are hidden with INVISIBLE before the result texts are filled, and the result
     * panel is shown last. A later toggleStatsVisibility call with the map hidden makes the live
     * views visible again, alongside the result panel.
     */
    fun bindTrackingResult(stats: TrackStats) {
        statsViews.forEach { it.visibility = View.INVISIBLE }

        // Only DistanceUnit.MI selects miles, and every other unit falls back to kilometres. For
        // example, with MI the distance text is stats.distance.toMiles() and the unit label is
        // overview_mile_label.
        val isMiles = App.distanceUnit == DistanceUnit.MI
        Applanga.setText(
            findViewById(R.id.view_trackingResult_distance),
            NumberFormatter.formatAmount(
                if (isMiles) {
                    stats.distance.toMiles()
                } else {
                    stats.distance.kilometers
                }
            )
        )
        Applanga.setText(
            findViewById(R.id.view_trackingResult_distanceUnit),
            getString(
                context,
                if (isMiles) {
                    R.string.overview_mile_label
                } else {
                    R.string.track_screen_label_km
                }
            )
        )
        // The result panel uses averageSpeed, while bindJourneyStats uses stats.speed.
        Applanga.setText(
            findViewById(R.id.view_trackingResult_speed),
            NumberFormatter.formatAmount(
                if (isMiles) {
                    stats.averageSpeed.milesPerHour
                } else {
                    stats.averageSpeed.kmPerHour
                }
            )
        )
        Applanga.setText(
            findViewById(R.id.view_trackingResult_speedUnit),
            getString(
                context,
                if (isMiles) {
                    R.string.track_screen_label_mile_per_h
                } else {
                    R.string.track_screen_label_km_per_h
                }
            )
        )
        // Only WeightUnit.LB selects pounds, and any other unit shows kilograms with the kg CO2
        // label.
        val isLbs = App.weightUnit == WeightUnit.LB
        Applanga.setText(
            findViewById(R.id.view_trackingResult_savings),
            NumberFormatter.formatAmount(
                if (isLbs) {
                    stats.co2Saved.toPounds()
                } else {
                    stats.co2Saved.kg
                }
            )
        )
        Applanga.setText(
            findViewById(R.id.view_trackingResult_savingsUnit),
            getString(
                context,
                if (isLbs) {
                    R.string.detailed_pound_co2_label
                } else {
                    R.string.detailed_kg_co2_label
                }
            )
        )

        Applanga.setText(
            findViewById(R.id.view_trackingResult_elapsedTime),
            ValueFormatter.formatDuration(stats.elapsedTime)
        )

        // This is set only after all result texts are written, so the panel first appears already
        // filled.
        findViewById<View>(R.id.view_journey_statsResult).visibility = View.VISIBLE
    }

    /**
     * Nothing here changes visibility, so this can be called on each update even while the live
     * views are hidden or INVISIBLE.
     */
    fun bindJourneyStats(stats: TrackStats) {
        val isMiles = App.distanceUnit == DistanceUnit.MI
        Applanga.setText(
            findViewById(R.id.view_journey_distance),
            NumberFormatter.formatAmount(
                if (isMiles) stats.distance.toMiles() else stats.distance.kilometers
            )
        )

        Applanga.setText(
            findViewById(R.id.view_journey_distanceUnit),
            getString(
                context,
                if (isMiles) R.string.overview_mile_label else R.string.track_screen_label_km
            )
        )
        // The coin field is filled from stats.emissionFactor.
        Applanga.setText(
            findViewById(R.id.view_journey_recoins),
            NumberFormatter.formatAmount(stats.emissionFactor)
        )
        Applanga.setText(
            findViewById(R.id.view_journey_speed),
            NumberFormatter.formatAmount(
                if (isMiles) {
                    stats.speed.milesPerHour
                } else {
                    stats.speed.kmPerHour
                }
            )
        )
        Applanga.setText(
            findViewById(R.id.view_journey_speedUnit), getString(
                context,
                if (isMiles) {
                    R.string.track_screen_label_mile_per_h
                } else {
                    R.string.track_screen_label_km_per_h
                }
            )
        )
        val isLbs = App.weightUnit == WeightUnit.LB
        Applanga.setText(
            findViewById(R.id.view_journey_savings),
            NumberFormatter.formatAmount(
                if (isLbs) {
                    stats.co2Saved.toPounds()
                } else {
                    stats.co2Saved.kg
                }
            )
        )
        Applanga.setText(
            findViewById(R.id.view_journey_savingsUnit),
            getString(
                context,
                if (isLbs) {
                    R.string.detailed_pound_co2_label
                } else {
                    R.string.detailed_kg_co2_label
                }
            )
        )

        Applanga.setText(
            findViewById(R.id.view_journey_elapsedTime),
            ValueFormatter.formatDuration(stats.elapsedTime)
        )

        // Walking, cycling and public transport use fixed drawables and the ".tracking" style
        // suffix. Any other type is looked up in ActivityResourceProvider, and a null lookup gives
        // drawRes 0 and an empty suffix.
        val (drawRes, styleSuffix) = when (stats.activityType) {
            TransactionType.ACTIVITY_WALKING -> Pair(R.drawable.manual_tracking_walking, ".tracking")
            TransactionType.ACTIVITY_CYCLING -> Pair(R.drawable.manual_tracking_cycling, ".tracking")
            TransactionType.ACTIVITY_PUBLIC_TRANSPORT -> Pair(R.drawable.manual_tracking_publictransport, ".tracking")
            else -> {
                val activityResources = ActivityResourceProvider.findActivityResources(stats.activityType)
                Pair(activityResources?.drawResActivity ?: 0, "")
            }
        }
        // The suffix is set before applyStylesheet, so the restyle uses the suffix for this
        // activity type.
        findViewById<StyleableConstraintLayout>(R.id.view_journey_container).apply {
            styleInfo.setSuffixes(listOf(styleSuffix))
            applyStylesheet()
        }

        // A drawRes of 0 means no drawable was found, and in that case the icon keeps whatever
        // image it already had.
        if (drawRes != 0) {
            findViewById<AppCompatImageView>(R.id.view_journey_icon)
                .setImageDrawable(ContextCompat.getDrawable(context, drawRes))
        }
    }
}
