/*
 * Base class for one challenge-result row. Assigning challengeData fills the shared background,
 * interval, growth and rank views, then hands the same data to the subclass's bindResult. The
 * layout must already hold the item_challengeResult views before assigning, because their lookups
 * are used without null checks.
 */
package com.zenrania.changers.view.challenge.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads produces the one-, two- and three-argument constructors that code and XML inflation
 * call.
 */
abstract class ChallengeResultView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {
    /**
     * Every assignment redraws at once. With null, the row shows a gray background, empty
     * interval, no arrow or percent, and an invisible rank.
     */
    var challengeData: ChallengeData? = null
        set(value) {
            field = value
            applyResult(field)
        }

    private fun applyResult(result: ChallengeData?) {
        // Ongoing results get a transparent background; finished or null ones get gray.
        findViewById<View>(R.id.item_challengeResult_background)
            .setBackgroundColor(if (result?.isOngoing == true) Color.TRANSPARENT else ContextCompat.getColor(context, R.color.gray_238))

        Applanga.setText(findViewById<TextView>(R.id.item_challengeResult_Interval), result?.interval ?: "")

        findViewById<TextView>(R.id.item_challengeResult_distanceVariation).let { variationView ->
            val distanceGrowth = result?.distanceGrowth ?: 0
            val arrow = when {
                distanceGrowth == 0 -> null
                distanceGrowth > 0 -> ContextCompat.getDrawable(context, R.drawable.and_arrow_green)
                else -> ContextCompat.getDrawable(context, R.drawable.and_arrow_red)
            }
            variationView.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null)
            Applanga.setText(variationView,
                if (distanceGrowth != 0)
                    ApplangaStrings.getStringWithArgs(context, R.string.s_percent, Math.abs(distanceGrowth).toString())
                else "")
        }

        findViewById<TextView>(R.id.item_challengeResult_ranking).apply {
            Applanga.setText(this, result?.userRank?.toString() ?: "")
            // Elvis binds tighter than `>`, so this compares (userRank ?: 0) with 0. A finished
            // result with rank 3 shows it. Ongoing or unranked results use INVISIBLE, which keeps
            // the view's space.
            visibility = if (result?.isOngoing != true && result?.userRank ?: 0 > 0) View.VISIBLE else View.INVISIBLE
        }

        bindResult(challengeData)
    }

    protected abstract fun bindResult(result: ChallengeData?)
}
