package com.zenrania.changers.view.stats

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.CustomActivityCategory
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.statistics.YearStatistics
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.isEmission
import com.zenrania.changers.domain.model.tracking.isLot
import com.zenrania.changers.domain.model.tracking.isSaving
import com.zenrania.changers.domain.model.tracking.isVoucher
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.CustomMarkerProgressBar
import com.zenrania.changers.view.shared.ViewUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Rebuilds the per-activity CO2 breakdown for one year as rows of the same item layout, each with
 * a bar, an amount, a label and a count or distance.
 */
class YearStatsRenderer(
    private val yearStats: YearStatistics
) : LayoutCallback {

    override fun onLayoutAvailable(layout: LinearLayout) {
        // With no context nothing can be inflated, so the layout is left as it is.
        val context = layout.context ?: return

        // Clears rows from an earlier call, so calling this again replaces the rows instead of
        // appending to them.
        layout.removeAllViews()

        val summaries = yearStats.summary.orEmpty()
        val customActivityCategories = yearStats.customActivityCategories.orEmpty()
        // Only summaries whose type is in allTypes get their own row. Vouchers and trees below are
        // read from the full list, so they are counted even if they are not in allTypes.
        val columnData = summaries.filter { it.transactionTypeId in TransactionType.getActivityTypes() }
            .sortedWith(ViewUtils.summaryComparator())

        // The filter above keeps only ids found in allTypes, which is what lets `!!` pass here.
        // Signed values are summed first and then made positive, so mixed signs cancel: -5 and +2
        // give 3, not 7.
        val savings = columnData.filter { it.transactionTypeId!!.isSaving() }.sumOf { it.getNetCo2().kg }
            .let { Weight(abs(it)) }

        val emissions = columnData.filter { it.transactionTypeId.isEmission() }.sumOf { it.getNetCo2().kg }
            .let { Weight(abs(it)) }

        val customActivityBalance = customActivityCategories
            .map(CustomActivityCategory::getNetCo2)
            .sumOf(Weight::kg)
            .let { Weight(abs(it)) }

        // Lot summaries are counted together with vouchers in one row.
        val vouchers = summaries.filter { it.transactionTypeId.isVoucher() || it.transactionTypeId.isLot() }

        val vouchersBalance = vouchers
            .map(Summary::getNetCo2)
            .sumOf(Weight::kg)
            .let { Weight(abs(it)) }

        val treeTransactions = summaries.filter { it.transactionTypeId == TransactionType.TREE_PLANTED }
        // A missing quantity counts as zero. Fractions are summed before rounding: 2.4 + 1.3 = 3.7
        // gives 4 trees.
        val treeCount = treeTransactions.sumOf { it.quantity ?: 0.0 }.roundToInt()

        val treeBalance = treeTransactions.map(Summary::getNetCo2)
            .sumOf(Weight::kg)
            .let { Weight(abs(it)) }

        // The sum of the four saving groups is the shared bar maximum for every savings row, so
        // those bars are scaled against each other.
        val totalSaving = Weight(treeBalance.kg + customActivityBalance.kg + vouchersBalance.kg + savings.kg)
        val prefUseLb = App.weightUnit === WeightUnit.LB

        // The floor of 1.0 keeps the bar range from being zero when a year has no savings or no
        // emissions. For example, 0 kg gives a maximum of 1.
        val maxSavings = max(1.0, if (prefUseLb) totalSaving.toPounds() else totalSaving.kg)
        val maxEmissions = max(1.0, if (prefUseLb) emissions.toPounds() else emissions.kg)

        // Row order is trees, saving types in comparator order, custom activities, vouchers unless
        // the brand hides them, then emission types.
        addTreesRow(context, layout, maxSavings, prefUseLb, treeCount, treeBalance)

        columnData.filter { it.transactionTypeId!!.isSaving() }
            .forEach { addTransactionRow(it, prefUseLb, context, layout, maxEmissions, maxSavings) }

        addCustomRow(context, layout, maxSavings, prefUseLb, customActivityBalance)

        if (!BrandChecks.isVouchersHidden()) {
            addVouchersRow(context, layout, maxSavings, prefUseLb, vouchers.size, vouchersBalance)
        }

        columnData.filter { it.transactionTypeId.isEmission() }
            .forEach { addTransactionRow(it, prefUseLb, context, layout, maxEmissions, maxSavings) }
    }

    // Weight values are used directly as progress bar units.
    private fun toProgress(value: Float) = value

    /**
     * Adds the vouchers-and-lots row. Its count column is the number of summaries, not a summed
     * quantity.
     */
    private fun addVouchersRow(
        context: Context,
        layout: LinearLayout,
        maxSavings: Double,
        pounds: Boolean,
        vouchersCount: Int,
        vouchersBalance: Weight,
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_activitysplit_co2, layout, false)

        view.findViewById<CustomMarkerProgressBar>(R.id.item_activitysplit_progressBar).apply {
            // -0x1 has all bits set, which is opaque white as an ARGB int.
            barBackgroundColor = -0x1
            min = 0f
            max = toProgress(maxSavings.toFloat())
            progress = toProgress((if (pounds) vouchersBalance.toPounds() else vouchersBalance.kg).toFloat())

            val color = ActivityResourceProvider.savingsColor
            textColor = color
            view.findViewById<StyleableView>(R.id.item_activitysplit_divider).setBackgroundColor(color)

            markerDrawable = ContextCompat.getDrawable(
                view.context, ActivityResourceProvider.vouchersStatsIcon
            )

            view.findViewById<FrameLayout>(R.id.item_activitysplit_numbersBackground).setBackgroundColor(
                ContextCompat.getColor(context, ActivityResourceProvider.savingsOverlay)
            )

            foregroundColor = color
        }

        view.findViewById<StyleableTextView>(R.id.item_activitysplit_co2Balance).apply {
            val color = ActivityResourceProvider.savingsColor
            Applanga.setText(this, ValueFormatter.formatCo2WeightAmount(context, vouchersBalance))
            setTextColor(color)
        }

        Applanga.setText(
            view.findViewById<StyleableTextView>(R.id.item_activitysplit_activityLabel),
            ApplangaStrings.getString(context, R.string.stats_vouchers)
        )

        view.findViewById<StyleableTextView>(R.id.item_activitysplit_distance).apply {
            Applanga.setText(this, NumberFormatter.formatWholeNumber(vouchersCount))
        }

        layout.addView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Adds the custom activities row, scaled against the savings maximum.
     */
    private fun addCustomRow(
        context: Context,
        layout: LinearLayout,
        maxSavings: Double,
        pounds: Boolean,
        customActivitiesBalance: Weight,
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_activitysplit_co2, layout, false)

        view.findViewById<CustomMarkerProgressBar>(R.id.item_activitysplit_progressBar).apply {
            barBackgroundColor = -0x1
            min = 0f
            max = toProgress(maxSavings.toFloat())

            val color = ActivityResourceProvider.savingsColor
            textColor = color

            progress = (
                toProgress(
                    (if (pounds) customActivitiesBalance.toPounds() else customActivitiesBalance.kg).toFloat()
                )
            )

            view.findViewById<StyleableView>(R.id.item_activitysplit_divider)
                .setBackgroundColor(color)

            markerDrawable = ContextCompat.getDrawable(
                view.context, ActivityResourceProvider.activitiesIcon
            )

            view.findViewById<FrameLayout>(R.id.item_activitysplit_numbersBackground).setBackgroundColor(
                ContextCompat.getColor(context, ActivityResourceProvider.savingsOverlay)
            )

            foregroundColor = color
        }

        view.findViewById<StyleableTextView>(R.id.item_activitysplit_co2Balance).apply {
            Applanga.setText(this, ValueFormatter.formatCo2WeightAmount(context, customActivitiesBalance))
            setTextColor(ActivityResourceProvider.savingsColor)
        }

        Applanga.setText(
            view.findViewById<StyleableTextView>(R.id.item_activitysplit_activityLabel),
            ApplangaStrings.getString(context, R.string.stats_activities)
        )

        view.findViewById<StyleableTextView>(R.id.item_activitysplit_distance).apply {
            Applanga.setText(
                this,
                NumberFormatter
                    .formatWholeNumber(yearStats.customActivityCategories.orEmpty().sumOf { it.quantity ?: 0 })
            )
        }

        layout.addView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Adds one row for a tracked transaction type. Callers pass only summaries that passed the
     * allTypes filter, which the `!!` below relies on.
     */
    private fun addTransactionRow(
        summary: Summary,
        pounds: Boolean,
        context: Context,
        layout: LinearLayout,
        maxEmissions: Double,
        maxSavings: Double
    ) {
        val transactionType = summary.transactionTypeId!!

        val resources = ActivityResourceProvider.findActivityResources(transactionType)
        // Converted to the user's unit. The sign is dropped for the bar only.
        val weight: Double = summary.getNetCo2().let { if (pounds) it.toPounds() else it.kg }
        val amount = abs(weight)

        val progressBarColor =
            if (transactionType.isEmission()) ActivityResourceProvider.emissionsColor else
                ActivityResourceProvider.savingsColor

        val overlayColor =
            if (transactionType.isEmission()) ActivityResourceProvider.emissionsOverlay else
                ActivityResourceProvider.savingsOverlay

        // A type without activity resources gets no row at all, and nothing signals it.
        if (resources != null) {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_activitysplit_co2, layout, false)

            view.findViewById<CustomMarkerProgressBar>(R.id.item_activitysplit_progressBar).apply {
                barBackgroundColor = -0x1
                min = 0f
                // Emission rows scale against the emissions total and saving rows against the
                // savings total, so the two groups are not comparable in bar length.
                max = toProgress(
                    (if (transactionType.isEmission()) maxEmissions
                    else maxSavings).toFloat()
                )
                progress = toProgress(amount.toFloat())
                textColor = progressBarColor
                view.findViewById<StyleableView>(R.id.item_activitysplit_divider)
                    .setBackgroundColor(progressBarColor)

                markerDrawable =
                    ContextCompat.getDrawable(view.context,
                        resources.progressBarMarker
                    )

                view.findViewById<FrameLayout>(R.id.item_activitysplit_numbersBackground).setBackgroundColor(
                    ContextCompat.getColor(context, overlayColor)
                )

                foregroundColor = progressBarColor
            }

            // The amount text uses the emitted or avoided weight, while the bar uses netCo2, so
            // the two can show different values.
            if (transactionType.isEmission()) {
                view.findViewById<StyleableTextView>(R.id.item_activitysplit_co2Balance).apply {
                    Applanga.setText(
                        this,
                        ValueFormatter.formatCo2WeightAmount(
                            context,
                            summary.co2Emissions
                        )
                    )
                    setTextColor(progressBarColor)
                }
            } else {
                view.findViewById<StyleableTextView>(R.id.item_activitysplit_co2Balance).apply {
                    Applanga.setText(
                        this,
                        ValueFormatter.formatCo2WeightAmount(
                            context,
                            summary.co2Avoided
                        )
                    )
                    setTextColor(progressBarColor)
                }
            }

            Applanga.setText(
                view.findViewById<StyleableTextView>(R.id.item_activitysplit_activityLabel),
                ApplangaStrings.getString(context, resources.nameOfTrack)
            )

            view.findViewById<StyleableTextView>(R.id.item_activitysplit_distance).apply {
                Applanga.setText(
                    this,
                    ValueFormatter.formatDistance(context, Distance.fromMeters(summary.quantity ?: 0.0))
                )
            }

            layout.addView(
                view,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Adds the trees row. The count is the rounded summed tree quantity.
     */
    private fun addTreesRow(
        context: Context,
        layout: LinearLayout,
        maxSavings: Double,
        pounds: Boolean,
        treeCount: Int,
        treeBalance: Weight
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_activitysplit_co2, layout, false)

        view.findViewById<CustomMarkerProgressBar>(R.id.item_activitysplit_progressBar).apply {
            barBackgroundColor = -0x1
            min = 0f
            max = toProgress(maxSavings.toFloat())
            progress = toProgress((if (pounds) treeBalance.toPounds() else treeBalance.kg).toFloat())

            val color = ActivityResourceProvider.savingsColor
            textColor = color
            view.findViewById<StyleableView>(R.id.item_activitysplit_divider)
                .setBackgroundColor(color)

            markerDrawable = ContextCompat.getDrawable(view.context, R.drawable.stats_trees)

            view.findViewById<FrameLayout>(R.id.item_activitysplit_numbersBackground).setBackgroundColor(
                ContextCompat.getColor(context, ActivityResourceProvider.savingsOverlay)
            )

            foregroundColor = color
        }

        view.findViewById<StyleableTextView>(R.id.item_activitysplit_co2Balance).apply {
            Applanga.setText(this, ValueFormatter.formatCo2WeightAmount(context, treeBalance))
            setTextColor(ActivityResourceProvider.savingsColor)
        }

        Applanga.setText(
            view.findViewById<StyleableTextView>(R.id.item_activitysplit_activityLabel),
            ApplangaStrings.getString(context, R.string.statistics_label_trees)
        )

        view.findViewById<StyleableTextView>(R.id.item_activitysplit_distance).apply {
            Applanga.setText(this, NumberFormatter.formatWholeNumber(treeCount))
        }

        layout.addView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }
}
