/*
 * Builds two columns of horizontal challenge bars, one for the current user and one for the whole
 * organisation, from a challenge's per-activity CO2 statistics. bindResults clears both
 * containers, adds a separator with the net CO2 total to each, and then calls addBars once per
 * container with the same activity groups. addBars sums each group's net CO2 in the display weight
 * unit, scales all bars of a container to one symmetric range, and creates a value animator per
 * bar. Those animators are collected across both containers and stored in the inherited animators
 * property; they are only created here, never started.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.InChallengeStatistics
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.isEmission
import com.zenrania.changers.localization.ApplangaStrings.getStringWithArgs
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import kotlin.math.abs
import kotlin.math.max

class ChallengeBarsBinder : BarAnimationStrategy() {

    /**
     * Chosen once, when the binder is constructed, from App.weightUnit, so every value the bars
     * format uses the same kg or lb string.
     */
    val numberFormatRes: Int = selectNumberFormatRes()

    /**
     * Shared by every bar: the value is formatted by NumberFormatter.formatAmount and then placed
     * into the kg or lb string chosen above.
     */
    val valueFormatter: (Context, Float) -> String = { context, value ->
        getStringWithArgs(
            context,
            numberFormatRes,
            NumberFormatter.formatAmount(value)
        )
    }

    override fun bindResults(
        profile: Profile,
        challenge: Challenge,
        customCategories: List<CustomActivityCategory>,
        userContainer: LinearLayout,
        companyContainer: LinearLayout
    ) {
        val context = userContainer.context ?: return
        // Both containers are emptied first, so binding again replaces the bars instead of adding
        // a second set.
        userContainer.removeAllViews()
        companyContainer.removeAllViews()
        val animators = ArrayList<Animator>()
        val inChallengeStats = challenge.user
        // Each inner list becomes one bar whose value is the sum over all its types, so walking
        // and running share a bar. The first type of a list picks the bar's icon and its saving or
        // emission style.
        val allActivities: List<List<TransactionType>> = listOf(
            listOf(
                TransactionType.ACTIVITY_WALKING,
                TransactionType.ACTIVITY_RUNNING
            ),
            listOf(TransactionType.ACTIVITY_CYCLING),
            listOf(
                TransactionType.ACTIVITY_PUBLIC_TRANSPORT,
                TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT
            ),
            listOf(TransactionType.ACTIVITY_CAR),
            listOf(TransactionType.ACTIVITY_AIRPLANE)
        )
        val userSeparator = ChallengeResultsSeparator(context).apply {
            setLabel(R.string.challenge_widget_your_co2_balance)
        }
        // With no user statistics the separator shows a zero weight rather than staying empty.
        userSeparator.setData(challenge.user?.netCo2 ?: Weight(0.0))
        userContainer.addView(
            userSeparator,
            createBarLayoutParams(context)
        )

        addBars(allActivities, inChallengeStats, userContainer, animators)

        val companyTitle = ChallengeResultsSeparator(context)
        companyTitle.apply {
            setLabel(R.string.challenge_widget_we_all_together)
        }
        companyTitle.setData(challenge.organisation?.netCo2 ?: Weight(0.0))
        companyContainer.addView(
            companyTitle,
            createBarLayoutParams(context)
        )
        val companyAnalytics = challenge.organisation
        addBars(allActivities, companyAnalytics, companyContainer, animators)

        // Holds the animators of both containers, the user's bars first and then the
        // organisation's, in the order the bars were added.
        this.animators = animators
    }

    private fun addBars(
        allActivities: List<List<TransactionType>>,
        inChallengeStats: InChallengeStatistics?,
        container: LinearLayout,
        animators: MutableList<Animator>
    ) {
        // One summed value per activity group, in the same order as allActivities, so results[idx]
        // below matches the bar being built.
        val results = allActivities.map { sumActivityWeight(it, inChallengeStats) }
        val maxValue = results.maxOrNull() ?: 0.0
        val minValue = abs(results.minOrNull() ?: 0.0)
        // One bound for both directions, so savings and emissions share a scale
        val maxBound = max(minValue, maxValue).toFloat()

        allActivities.forEachIndexed { idx, activity ->
            AppLogger.logRaw("PedometerService", "Add bar for $activity")
            val progressBar = ChallengeWidgetProgressBar(container.context)
            progressBar.apply {
                // The range is kept at least from -1 to 1, so a container whose groups all sum to
                // zero still gets a usable range. Example: results 3.0, -5.0, 0, 0, 0 give
                // maxBound 5, so every bar in this container runs from -5 to 5.
                min = Math.min(-1f, -maxBound)
                max = Math.max(1f, maxBound)
                valueFormatter = this@ChallengeBarsBinder.valueFormatter
                val activityResources = ActivityResourceProvider.findActivityResources(activity.first())
                    ?: return
                icon = ContextCompat.getDrawable(context, activityResources.wheelButton)
                pivot = 0

                // Types that are not emissions get the saving styles; emission types get the
                // emission styles.
                barClass = if (!activity.first().isEmission())
                    ".challenge-widget-my-saving-bar"
                else ".challenge-widget-my-emission-bar"
                textClass = if (!activity.first().isEmission())
                    ".challenge-widget-bar-saving-value"
                else ".challenge-widget-bar-emission-value"


                // Each bar starts at zero and grows to its summed value over one second, slowing
                // toward the end; every frame writes the animated value into progress.
                val animator = ValueAnimator.ofFloat(0.0f, results[idx].toFloat())
                animator.addUpdateListener {
                    progress = it.animatedValue as Float
                }
                animator.duration = 1000L
                animator.interpolator = DecelerateInterpolator()
                animators.add(animator)
            }
            container.addView(progressBar, createBarLayoutParams(container.context))
        }
    }

    /**
     * Full width, height from the progress height dimension, a 5 dp gap above and the text margin
     * on both sides; used for both separators and bars.
     */
    private fun createBarLayoutParams(ctx: Context): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ctx.resources.getDimensionPixelSize(R.dimen.challenge_view_progress_height)
        ).also {
            it.topMargin = ViewUtils.dpToPx(ctx, 5)
            it.leftMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()
            it.rightMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()
        }
    }

    /**
     * Keeps only summary entries whose transactionTypeId is in the group and adds up their net CO2
     * in the display unit. Missing statistics or a missing summary give 0.0. Example: entries for
     * walking 1.5 and running -0.5 give 1.0 for the walking group.
     */
    private fun sumActivityWeight(
        activities: List<TransactionType>, inChallengeStats: InChallengeStatistics?
    ): Double {
        return inChallengeStats?.summary?.filter {
            activities.contains(it.transactionTypeId)
        }?.fold(0.0) { acc: Double, summary: Summary ->
            acc + summary.getNetCo2().weightValue()
        } ?: 0.0
    }

    /**
     * Reads App.weightUnit on every call: LB converts to pounds, any other unit uses the kilogram
     * value.
     */
    private fun Weight.weightValue(): Double {
        return when (App.weightUnit) {
            WeightUnit.LB -> this.toPounds()
            else -> this.kg
        }
    }

    @StringRes
    private fun selectNumberFormatRes(): Int {
        return when (App.weightUnit) {
            WeightUnit.LB -> R.string.number_and_lb
            else -> R.string.number_and_kg
        }
    }

}
