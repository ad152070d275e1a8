/*
 * Renders a challenge's CO2 result into an inflated layout: a progress bar bounded by the minimum
 * and maximum CO2, animated labels for the balance, the emitted amount and the avoided amount, and
 * a colour and marker chosen by the sign of the balance. bindResult is the single entry point.
 * Each call starts new one-second animators that count up from zero. Their update listeners write
 * formatted weights into the text views and, for the balance, also move the bar. The
 * emission-related views are shown only when the result counts emissions.
 */
package com.zenrania.changers.view.challenge.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.CustomMarkerProgressBar

class Co2ChallengeResultView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : ChallengeResultView(context, attributeSet, style) {

    /**
     * The layout must be inflated before the property initializers below run, since Kotlin runs
     * init blocks and initializers in declaration order and each findViewById would otherwise find
     * nothing to bind.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.home_challenge_co2results, this, true)
    }

    private val progressBackground: ImageView = findViewById(R.id.item_challengeResult_progressBackground)
    private val progressBar: CustomMarkerProgressBar = findViewById(R.id.item_challengeResult_progressbar)
    private val co2BalanceLabel: AppCompatTextView = findViewById(R.id.item_challengeResult_co2BalanceLabelTextView)
    private val co2BalanceMax: AppCompatTextView = findViewById(R.id.item_challengeResult_co2BalanceMax)
    private val co2BalanceMin: AppCompatTextView = findViewById(R.id.item_challengeResult_co2BalanceMin)
    private val co2Balance: TextView = findViewById(R.id.item_challengeResult_co2Balance)

    /**
     * A null result is treated like an all-zero one: the bounds, the balance and the avoided
     * amount fall back to 0, the no-emissions background is used and the emission views are
     * hidden.
     */
    override fun bindResult(result: ChallengeData?) {
        progressBackground.setImageDrawable(
            ContextCompat.getDrawable(
                progressBar.context, if (result?.countEmissions == true) {
                    R.drawable.co2challengeresults_progressbar_savingsandemissionsbackground
                } else {
                    R.drawable.co2challengeresults_progressbar_noemissionsbackground
                }
            )
        )

        Applanga.setText(
            co2BalanceLabel,
            LocalizedStrings.getString(co2BalanceLabel.context, R.string.challenge_widget_co2_balance)
        )

        // The bar's range runs from minCo2 to maxCo2 in kilograms, so the animated progress below
        // is drawn against these bounds.
        val min = result?.minCo2?.kg?.toFloat() ?: 0f
        val max = result?.maxCo2?.kg?.toFloat() ?: 0f
        progressBar.min = min
        progressBar.max = max

        val value = result?.co2Balance?.kg?.toFloat() ?: 0f
        // Counts from 0 to the balance over one second with ease-in-out timing. For a balance of
        // -4 kg, the text and the bar pass through negative values down to -4.
        val balanceAnimator = ValueAnimator.ofFloat(0f, value)
        balanceAnimator.interpolator = AccelerateDecelerateInterpolator()
        balanceAnimator.duration = 1000L
        balanceAnimator.addUpdateListener {
            Applanga.setText(
                co2Balance,
                ValueFormatter.formatCo2WeightAmount(context, Weight((it.animatedValue as Float).toDouble()))
            )
            // The bar follows the same animated value as the text, so both end on the balance
            // together.
            progressBar.progress = it.animatedValue as Float
            progressBar.requestLayout()
        }
        balanceAnimator.start()

        // A negative balance counts as net emissions, while zero or positive counts as savings, so
        // 0 kg shows in the savings colour.
        val co2BalanceColor = if (value < 0) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor
        co2Balance.setTextColor(co2BalanceColor)

        // Only results that count emissions get the emission animation and the visible label,
        // balance and minimum views. Otherwise those three views are set to GONE.
        if (result != null && result.countEmissions) {
            // The minimum-side label shows the emitted amount rather than minCo2.
            val minCo2Animator = ValueAnimator.ofFloat(0f, result.co2Emissions.kg.toFloat())
            minCo2Animator.addUpdateListener {
                Applanga.setText(
                    co2BalanceMin,
                    ValueFormatter.formatCo2WeightAmount(context, Weight((it.animatedValue as Float).toDouble()))
                )
            }
            minCo2Animator.duration = 1000L
            minCo2Animator.start()

            co2BalanceMin.setTextColor(ActivityResourceProvider.emissionsColor)

            co2BalanceMin.visibility = View.VISIBLE
            co2BalanceLabel.visibility = View.VISIBLE
            co2Balance.visibility = View.VISIBLE
        } else {
            co2BalanceMin.visibility = View.GONE
            co2BalanceLabel.visibility = View.GONE
            co2Balance.visibility = View.GONE
        }

        // The maximum-side label counts up to the avoided amount whether or not emissions are
        // counted. A null result animates from 0 to 0.
        val maxCo2Animator = ValueAnimator.ofFloat(0f, result?.co2Avoided?.kg?.toFloat() ?: 0f)
        maxCo2Animator.addUpdateListener {
            Applanga.setText(
                co2BalanceMax,
                ValueFormatter.formatCo2WeightAmount(context, Weight((it.animatedValue as Float).toDouble()))
            )
        }
        maxCo2Animator.duration = 1000L
        maxCo2Animator.start()

        co2BalanceMax.setTextColor(ActivityResourceProvider.savingsColor)

        // The marker and the alignment use the same sign test as the balance colour. For example,
        // -2 kg gives the emissions marker aligned LEFT, while 0 or 2 kg gives the savings marker
        // aligned RIGHT.
        progressBar.markerDrawable = (
            ContextCompat.getDrawable(
                progressBar.context, if (result?.co2Balance?.kg?.toFloat() ?: 0f < 0f) {
                    ActivityResourceProvider.emissionsMarker
                } else {
                    ActivityResourceProvider.savingsMarker
                }
            )
        )

        progressBar.drawableAlignment = (
            if (result?.co2Balance?.kg?.toFloat() ?: 0f < 0f) {
                CustomMarkerProgressBar.Alignment.LEFT
            } else {
                CustomMarkerProgressBar.Alignment.RIGHT
            }
        )
    }
}
