/*
 * Builds two columns of animated CO2 savings bars for a challenge, one for the user and one for
 * the organisation. bindResults clears both containers and adds a header showing the column's net
 * CO2 total. It then calls addBars, which sums each activity group's net CO2 in the app's weight
 * unit and scales every bar to the column's largest magnitude. Each bar gets a one-second
 * decelerating animator. The animators are collected into the inherited animators property and are
 * not started here.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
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
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import kotlin.math.abs

class ChallengeSavingsBarWidget : BarAnimationStrategy() {

    /**
     * The unit format is picked once when the widget is created, while weightValue reads
     * App.weightUnit again on each call.
     */
    val valueFormatResId = chooseValueFormatResId()
    val valueFormatter: (Context, Float) -> String = ValueFormatter()

    override fun bindResults(profile: Profile, challenge: Challenge, customCategories: List<CustomActivityCategory>, userContainer: LinearLayout, companyContainer: LinearLayout) {
        // With no context, the method returns before clearing the containers, so whatever they
        // showed stays in place.
        val ctx: Context = userContainer.context ?: return

        userContainer.removeAllViews()
        companyContainer.removeAllViews()

        val animators: MutableList<Animator> = ArrayList()

        // Each inner list becomes one bar, and the types in it are summed together, so walking and
        // running share a bar. The list order fixes the bar order and the index into the values
        // list.
        val allUserBarItems = listOf(
            listOf(TransactionType.ACTIVITY_WALKING, TransactionType.ACTIVITY_RUNNING),
            listOf(TransactionType.ACTIVITY_CYCLING),
            listOf(TransactionType.ACTIVITY_PUBLIC_TRANSPORT, TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT),
            listOf(TransactionType.CUSTOM_ACTIVITY),
            listOf(TransactionType.TREE_PLANTED)
        )

        val yourCo2Title = ChallengeResultsSeparator(ctx).apply {
            setLabel(R.string.challenge_widget_your_co2_savings)
            setData(challenge.user?.netCo2 ?: Weight(0.0))
        }
        userContainer.addView(yourCo2Title, barLayoutParams(ctx))
        // Both columns use the same groups, so their bars line up row for row.
        addBars(allUserBarItems, challenge.user, userContainer, animators)

        val weAll = ChallengeResultsSeparator(ctx).apply {
            setLabel(R.string.challenge_widget_we_all_together)
            setData(challenge.organisation?.netCo2 ?: Weight(0.0))
        }
        companyContainer.addView(weAll, barLayoutParams(ctx))
        addBars(allUserBarItems, challenge.organisation, companyContainer, animators)

        // This replaces the inherited list with one animator per bar added in this bind.
        this.animators = animators
    }

    private fun addBars(allActivities: List<List<TransactionType>>, inChallengeStats: InChallengeStatistics?, container: LinearLayout, animators: MutableList<Animator>) {
        val values: List<Double> = allActivities.map { sumSavings(it, inChallengeStats) }
        // The scale is the larger of the highest sum and the absolute value of the lowest, so
        // negative savings fit too. For example, sums [3, -5, 1] give a max of 5. With no stats,
        // every sum is 0 and so is the max.
        val maxValue = (values.maxOrNull() ?: 0.0).coerceAtLeast(abs(values.minOrNull() ?: 0.0)).toFloat()

        for ((index, activities) in allActivities.withIndex()) {
            AppLogger.logRaw("PedometerService", "Add bar for ${ArrayList(activities)}")
            val bar = ChallengeWidgetProgressBar(container.context).apply {
                min = 0f
                // The 0.1 floor keeps max above min when every sum is zero or negative.
                max = maxValue.coerceAtLeast(0.1f)
                valueFormatter = this@ChallengeSavingsBarWidget.valueFormatter
                // Stop adding bars as soon as an activity type has no resources
                val r = ActivityResourceProvider.findActivityResources(activities.first()) ?: return
                icon = ContextCompat.getDrawable(context, r.wheelButton)
                pivot = 1
                textClass = ".challenge-widget-bar-saving-value"
                barClass = ".challenge-widget-my-saving-bar"
            }
            // The animation runs from 0 to the group's sum, which may be negative, and the
            // listener writes each frame into the bar.
            ValueAnimator.ofFloat(0f, values[index].toFloat()).apply {
                addUpdateListener(ProgressUpdateListener(bar, activities, index, this@ChallengeSavingsBarWidget, container, maxValue, values, animators))
                duration = 1000
                interpolator = DecelerateInterpolator()
                animators.add(this)
            }
            container.addView(bar, barLayoutParams(container.context))
        }
    }

    /**
     * Copies each animated frame value into its bar's progress.
     */
    private class ProgressUpdateListener(private val bar: ChallengeWidgetProgressBar, private val activities: List<TransactionType>, private val index: Int,
        private val owner: ChallengeSavingsBarWidget, private val container: LinearLayout, private val maxValue: Float, private val values: List<Double>,
        private val animators: List<Animator>) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animator: ValueAnimator) {
            // The cast holds because the animator was built with ofFloat.
            bar.progress = animator.animatedValue as Float
        }
    }

    /**
     * Gives a full-width row with the progress-bar height, 5dp above it and the text margin on
     * both sides. Separators and bars both use it.
     */
    private fun barLayoutParams(ctx: Context) = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        ctx.resources.getDimensionPixelSize(R.dimen.challenge_view_progress_height)).apply {
        topMargin = ViewUtils.dpToPx(ctx, 5)
        leftMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()
        rightMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()
    }

    private fun sumSavings(activities: List<TransactionType>, inChallengeStats: InChallengeStatistics?): Double {
        var sum = 0.0
        // Null stats or a null summary yield 0, so a missing user or organisation still gets bars
        // at zero.
        val summary = inChallengeStats?.summary ?: return sum
        for (s in summary.filter { it.transactionTypeId in activities }) {
            // Each entry is converted to the display unit before it is added, so the sum matches
            // the unit in the label.
            sum += weightValue(s.getNetCo2())
        }
        return sum
    }

    /**
     * Returns pounds when the unit is LB and kilograms for any other unit.
     */
    private fun weightValue(weight: Weight) = if (App.weightUnit == WeightUnit.LB) weight.toPounds() else weight.kg

    @StringRes
    private fun chooseValueFormatResId(): Int {
        return if (App.weightUnit == WeightUnit.LB) R.string.number_and_lb
        else R.string.number_and_kg
    }

    /**
     * This is a function type so it can be assigned as the bar's value formatter. It formats the
     * number and inserts it into the unit string chosen at construction.
     */
    private inner class ValueFormatter : (Context, Float) -> String {
        fun formatValue(context: Context, value: Float) = ApplangaStrings.getStringWithArgs(context, valueFormatResId, NumberFormatter.formatAmount(value))
        override fun invoke(context: Context, value: Float): String = formatValue(context, value)
    }
}
