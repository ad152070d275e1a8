/*
 * Builds the challenge results view, with one group for the user and one for the organisation,
 * each made of a total-distance separator plus a walking bar and a cycling bar. Distances are
 * shown in miles or kilometres according to App.distanceUnit. Within a group, both bars share the
 * larger of the two totals as their maximum. Each bar gets a ValueAnimator that grows its progress
 * from zero to its total. All four animators are stored in the inherited animators property, and
 * this class never starts them.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar
import com.zenrania.changers.view.shared.ViewUtils
import kotlin.math.max

class ChallengeBarWidget : BarAnimationStrategy() {

  /**
   * Returns a new params instance on each call, so every separator and bar gets its own object.
   * Rows are full width, use the challenge_view_progress_height dimension for height, have a 5dp
   * top gap and have text_margin on both sides.
   */
  private fun createProgressLayoutParams(ctx: Context): LinearLayout.LayoutParams {
    val progressLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ctx.resources.getDimensionPixelSize(R.dimen.challenge_view_progress_height)
    )

    progressLayoutParams.topMargin = ViewUtils.dpToPx(ctx, 5)
    progressLayoutParams.leftMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()
    progressLayoutParams.rightMargin = ctx.resources.getDimension(R.dimen.text_margin).toInt()

    return progressLayoutParams
  }

  /**
   * Any unit other than MI falls back to kilometres. For example, a 5 km distance becomes about
   * 3.11 when miles are selected and stays 5 otherwise.
   */
  private fun toUnitValue(distance: Distance): Float {
    return if (App.distanceUnit == DistanceUnit.MI) {
      distance.toMiles().toFloat()
    } else {
      distance.kilometers.toFloat()
    }
  }

  /**
   * Uses the same check as toUnitValue, so the label always matches the unit the numbers were
   * converted to.
   */
  @StringRes
  private fun getUnitLabelRes(): Int {
    return if (App.distanceUnit == DistanceUnit.MI) {
      R.string.number_and_mi
    } else {
      R.string.number_and_km
    }
  }

  override fun bindResults(
    profile: Profile,
    challenge: Challenge,
    customCategories: List<CustomActivityCategory>,
    userContainer: LinearLayout,
    companyContainer: LinearLayout
  ) {
    val userTotalWalking = ValueFormatter.getDistanceForType(challenge.user?.summary, TransactionType.ACTIVITY_WALKING)
    val userTotalCycling = ValueFormatter.getDistanceForType(challenge.user?.summary, TransactionType.ACTIVITY_CYCLING)
    // Using the larger total as the max makes the longer activity fill its whole bar. With 12 km
    // walked and 4 km cycled, the max is 12, so the walking bar ends full and the cycling bar ends
    // at a third.
    val userBarMaxValue = max(toUnitValue(userTotalWalking), toUnitValue(userTotalCycling))

    val companyTotalWalking = ValueFormatter.getDistanceForType(challenge.organisation?.summary, TransactionType.ACTIVITY_WALKING)
    val companyTotalCycling = ValueFormatter.getDistanceForType(challenge.organisation?.summary, TransactionType.ACTIVITY_CYCLING)
    val companyBarMaxValue = max(toUnitValue(companyTotalWalking), toUnitValue(companyTotalCycling))


    // Totals are computed first, but if no context is available the method returns before any
    // container is cleared and leaves the previous animators in place.
    val ctx = userContainer.context ?: return
    // Clearing first keeps repeated binds from stacking duplicate rows.
    userContainer.removeAllViews()

    val unitLabelRes = getUnitLabelRes()
    // The lambda ignores its Context parameter and uses the captured ctx. It formats the number
    // with NumberFormatter and inserts the result into the unit string chosen above.
    val formatUnitValue = { _: android.content.Context, value: Float ->
      val unitValue = NumberFormatter.formatAmount(value)
      val unitLabel = ApplangaStrings.getStringWithArgs(
        ctx,
        unitLabelRes,
        unitValue
      )
      unitLabel
    }

    // Filled in this order: user walking, user cycling, company walking, company cycling.
    val animators = mutableListOf<ValueAnimator>()
    // Setup user distance bars
    run {
      val userSeparator = ChallengeResultsSeparator(ctx)
      userSeparator.setLabel(R.string.challenge_widget_your_total_distance)
      // A missing user falls back to a zero distance, so the separator still shows a value. The
      // separator receives the raw Distance, not the converted unit value.
      val userTotalMeters = challenge.user?.meters ?: Distance(0.0)
      userSeparator.setData(userTotalMeters)

      userContainer.addView(userSeparator, createProgressLayoutParams(ctx))


      val walkingProgress = ChallengeWidgetProgressBar(ctx)
      walkingProgress.min = 0F
      walkingProgress.max = userBarMaxValue
      walkingProgress.valueFormatter = { context, value ->
        formatUnitValue(context, value)
      }
      walkingProgress.icon = ContextCompat.getDrawable(walkingProgress.context, R.drawable.challenge_walking_me)
      walkingProgress.pivot = 1
      walkingProgress.barClass = ".challenge-widget-my-distance-walking-bar"
      walkingProgress.textClass = ".challenge-widget-bar-distance-value"

      // Animates from 0 to the walking total in display units over 1000 ms with deceleration. Each
      // frame writes the animated value into the bar, so the bar ends at exactly the total, which
      // never exceeds userBarMaxValue.
      val walkingAnimator = ValueAnimator.ofFloat(0f, toUnitValue(userTotalWalking)).apply {
        addUpdateListener { animation -> walkingProgress.progress = animation.animatedValue as Float }
        duration = 1000L
        interpolator = DecelerateInterpolator()
      }
      animators.add(walkingAnimator)


      userContainer.addView(walkingProgress, createProgressLayoutParams(ctx))

      val bikingProgress = ChallengeWidgetProgressBar(ctx)
      bikingProgress.min = 0F
      bikingProgress.max = userBarMaxValue
      bikingProgress.valueFormatter = { context, value -> formatUnitValue(context, value) }
      bikingProgress.icon = ContextCompat.getDrawable(bikingProgress.context, R.drawable.challenge_cycling_me)
      bikingProgress.pivot = 1
      bikingProgress.barClass = ".challenge-widget-my-distance-biking-bar"
      bikingProgress.textClass = ".challenge-widget-bar-distance-value"

      // The end value is the cycling total, which is at most userBarMaxValue because that max was
      // taken over both totals.
      val bikingAnimator = ValueAnimator.ofFloat(0f, toUnitValue(userTotalCycling)).apply {
        addUpdateListener { animation -> bikingProgress.progress = animation.animatedValue as Float }
        duration = 1000L
        interpolator = DecelerateInterpolator()
      }
      animators.add(bikingAnimator)


      userContainer.addView(bikingProgress, createProgressLayoutParams(ctx))
    }

    // The company container is cleared on its own, after the user group has been built.
    companyContainer.removeAllViews()
    // Setup company distance bars
    run {
      val companySeparator = ChallengeResultsSeparator(ctx)
      companySeparator.setLabel(R.string.challenge_widget_we_all_together)
      // A missing organisation falls back to a zero distance, as on the user side.
      val companyTotalMeters = challenge.organisation?.meters ?: Distance(0.0)
      companySeparator.setData(
          companyTotalMeters
      )

      companyContainer.addView(companySeparator, createProgressLayoutParams(ctx))

      val companyWalkingProgress = ChallengeWidgetProgressBar(ctx)
      companyWalkingProgress.min = 0F
      // The company bars use their own max, so user and company bars are not on a common scale.
      companyWalkingProgress.max = companyBarMaxValue
      companyWalkingProgress.valueFormatter = { context, value -> formatUnitValue(context, value) }
      companyWalkingProgress.icon = ContextCompat.getDrawable(companyWalkingProgress.context, R.drawable.challenge_walking_org)
      companyWalkingProgress.pivot = 1
      companyWalkingProgress.barClass = ".challenge-widget-org-distance-walking-bar"
      companyWalkingProgress.textClass = ".challenge-widget-bar-distance-value"

      val companyWalkingAnimator = ValueAnimator.ofFloat(0f, toUnitValue(companyTotalWalking)).apply {
        addUpdateListener { animation -> companyWalkingProgress.progress = animation.animatedValue as Float }
        duration = 1000L
        interpolator = DecelerateInterpolator()
      }
      animators.add(companyWalkingAnimator)

      companyContainer.addView(companyWalkingProgress, createProgressLayoutParams(ctx))

      val companyBikingProgress = ChallengeWidgetProgressBar(ctx)
      companyBikingProgress.min = 0F
      companyBikingProgress.max = companyBarMaxValue
      companyBikingProgress.valueFormatter = { context, value -> formatUnitValue(context, value) }
      companyBikingProgress.icon = ContextCompat.getDrawable(companyBikingProgress.context, R.drawable.challenge_cycling_org)
      companyBikingProgress.pivot = 1
      companyBikingProgress.textClass = ".challenge-widget-bar-distance-value"
      companyBikingProgress.barClass = ".challenge-widget-org-distance-biking-bar"

      // Same timing and interpolation as the other three, so when all four start together they
      // finish together.
      val companyBikingAnimator = ValueAnimator.ofFloat(0f, toUnitValue(companyTotalCycling)).apply {
        addUpdateListener { animation -> companyBikingProgress.progress = animation.animatedValue as Float }
        duration = 1000L
        interpolator = DecelerateInterpolator()
      }
      animators.add(companyBikingAnimator)

      companyContainer.addView(companyBikingProgress, createProgressLayoutParams(ctx))
    }

    // Replaces any earlier list with the four animators built here, in the order they were added.
    this.animators = animators
  }
}
