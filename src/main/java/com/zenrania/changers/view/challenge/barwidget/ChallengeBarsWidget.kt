/*
 * Builds, for one challenge, two stacks of animated progress bars showing recoins earned: one
 * stack for the user and one for the whole organisation. bindResults clears both containers, adds
 * a header with the total to each, and then calls addBars to append one bar per tracked activity
 * group and one per custom category the challenge selects. Within a container, every bar is drawn
 * against the same maximum. Each bar's fill animation is collected into one list that is stored in
 * the inherited animators property; nothing here starts the animations.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.InChallengeStatistics
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import kotlin.math.max

class ChallengeBarsWidget : BarAnimationStrategy() {

    val barValueFormatter: (Context, Float) -> String = { c, f -> ValueFormatter.formatCoinsAbbreviated(c, f) }

    private fun addBars(
        challenge: Challenge,
        inChallengeStats: InChallengeStatistics?,
        customCategories: List<CustomActivityCategory>,
        container: LinearLayout,
        animators: MutableList<Animator>
    ) {
        // A null challengeSources gives an empty list, which removes every activity group below,
        // so only custom category bars can appear.
        val sources = challenge.challengeSources?.filterNotNull()
            ?.map { it.code }
            ?: listOf()
        // Each inner list becomes one bar, so both public transport types share a single bar. A
        // group is kept if any of its type codes is among the challenge sources.
        val activitiesList = listOf(
            listOf(TransactionType.ACTIVITY_WALKING),
            listOf(TransactionType.ACTIVITY_CYCLING),
            listOf(TransactionType.ACTIVITY_PUBLIC_TRANSPORT, TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT)
        ).filter { a -> a.any { sources.contains(it.code) } }
        val categoryIds = challenge.customActivityCategories ?: listOf()
        // Keeps only the statistics entries whose category the challenge selects. A category may
        // have several entries, which are summed later.
        val categories = (inChallengeStats?.customActivityCategories
            ?: listOf()).filter { a -> categoryIds.contains(a.categoryId) }
        // Example: walking 30 and cycling 50, with a custom category whose entries sum to 80, give
        // maxAll 80, so the cycling bar ends five eighths full.
        val activitiesSums = activitiesList.map { a -> sumActivityValues(a, inChallengeStats) }
        // maxOrNull returns null when no activity group is kept, so this falls back to 0.
        val maxSum = activitiesSums.maxOrNull()?.toFloat() ?: 0f
        // All bars share one scale, never smaller than 0.1
        val maxAll =
            max(
                max(
                    maxSum,
                    (categories.groupBy { it.categoryId }.values.maxOfOrNull { g -> g.sumOf { it.recoins ?: 0.0 } }
                        ?: 0.0).toFloat()),
                0.1f
            )
        activitiesList.forEachIndexed { index, activities ->
            AppLogger.logRaw(tag, "Add bar for $activities")
            val ctx = container.context
            // This return leaves addBars, not just this loop step, so a group without resources
            // also skips every later activity and custom category bar.
            val res = ActivityResourceProvider.findActivityResources(activities.first()) ?: return
            val progressBar =
                createProgressBar(animators, ctx, res.wheelButton, activitiesSums[index].toFloat(), maxAll)
            container.addView(progressBar, createLayoutParams(ctx))
        }
        // Custom category bars follow the order of customCategories, not the order of the
        // challenge's category ids.
        customCategories
            .filter { categoryIds.contains(it.id) }
            .forEach { cat ->
                AppLogger.logRaw(tag, "Add bar for $cat")
                val catSum = categories
                    .filter { a -> a.categoryId == cat.id }
                    .sumOf { it.recoins ?: 0.0 }
                val ctx = container.context
                // As above, an unknown slug ends addBars and skips the remaining categories.
                val customActivity = ActivityResourceProvider.findCustomActivityTypeBySlug(cat.slug) ?: return
                val progressBar =
                    createProgressBar(animators, ctx, customActivity.wheelButton, catSum.toFloat(), maxAll)
                container.addView(progressBar, createLayoutParams(ctx))
            }
    }

    /**
     * Gives headers and bars the same full-width row with a fixed height, a 5 dp top gap and side
     * margins from the text margin dimension.
     */
    private fun createLayoutParams(ctx: Context): LinearLayout.LayoutParams {
        val res = LinearLayout.LayoutParams(
            MATCH_PARENT,
            ctx.resources.getDimensionPixelSize(R.dimen.challenge_view_progress_height)
        )
        res.topMargin = ViewUtils.dpToPx(ctx, 5)
        res.leftMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()
        res.rightMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()
        return res
    }

    private fun createProgressBar(
        animators: MutableList<Animator>,
        ctx: Context,
        @DrawableRes icon: Int,
        value: Float,
        maxValue: Float
    ): ChallengeWidgetProgressBar {
        // The bar starts at 0 and is raised by the animator below, so its displayed value matches
        // the animation.
        val progressBar = ChallengeWidgetProgressBar(ctx).apply {
            min = 0f
            max = maxValue
            valueFormatter = barValueFormatter
            this.icon = ContextCompat.getDrawable(ctx, icon)
            pivot = 1
            textClass = ".challenge-widget-bar-point-value"
            barClass = ".challenge-widget-recoins-bar"
        }
        // Moves progress from 0 to the bar's value over one second, slowing near the end. The
        // animator is only recorded here and is not started.
        val anim = ValueAnimator.ofFloat(0f, value).apply {
            addUpdateListener {
                progressBar.progress = it.animatedValue as Float
            }
            duration = 1000L
            interpolator = DecelerateInterpolator()
        }
        animators.add(anim)
        return progressBar
    }

    /**
     * A null statistics object, a null summary or no matching entries give 0, and an entry with
     * null recoinsEarned adds 0.
     */
    private fun sumActivityValues(activities: List<TransactionType>, inChallengeStats: InChallengeStatistics?): Double {
        return inChallengeStats?.summary?.filter { a -> activities.contains(a.transactionTypeId) }
            ?.sumOf { it.recoinsEarned ?: 0.0 }
            ?: 0.0
    }

    /**
     * The user's header and bars are built first, then the organisation's. Both use one animator
     * list, so their animations are kept together.
     */
    override fun bindResults(
        profile: Profile,
        challenge: Challenge,
        customCategories: List<CustomActivityCategory>,
        userContainer: LinearLayout,
        orgContainer: LinearLayout
    ) {
        // Without a context, nothing is cleared and the previous bars and animators are left
        // unchanged.
        val ctx = userContainer.context ?: return
        val animators = mutableListOf<Animator>()
        userContainer.removeAllViews()
        orgContainer.removeAllViews()
        val userStats = challenge.user
        val orgStats = challenge.organisation
        val userInfo = ChallengeResultsSeparator(ctx)
            .apply {
                setLabel(R.string.challenge_widget_recoins_earned)
                setData(userStats?.recoinsEarned?.toFloat() ?: 0f)
            }
        userContainer.addView(userInfo, createLayoutParams(ctx))
        addBars(challenge, userStats, customCategories, userContainer, animators)
        val orgInfo = ChallengeResultsSeparator(ctx)
            .apply {
                setLabel(R.string.challenge_widget_we_all_together)
                setData(orgStats?.recoinsEarned?.toFloat() ?: 0f)
            }
        orgContainer.addView(orgInfo, createLayoutParams(ctx))
        addBars(challenge, orgStats, customCategories, orgContainer, animators)
        // Replaces the stored animators only after both containers are filled, so the list covers
        // every bar just added.
        this.animators = animators
    }

    private val tag = ChallengeBarsWidget::class.simpleName
}
