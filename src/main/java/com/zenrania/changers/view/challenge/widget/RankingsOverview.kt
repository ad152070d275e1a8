/*
 * Compound view that inflates its own layout to show a header unit label, the current user's
 * picture and a vertical list of ranking rows. Assigning rankings rebuilds the whole list: the
 * container is cleared, then one row is inflated, bound through RankingItemHolder and appended for
 * each entry. Each row's score text follows that entry's own challenge type. The header label
 * follows this view's challengeType and the app-wide units. Row clicks go through a replaceable
 * listener field.
 */
package com.zenrania.changers.view.challenge.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ParticipantScope
import com.zenrania.changers.view.shared.ActivityResourceProvider
import kotlinx.android.synthetic.main.view_rankings_overview.view.*

class RankingsOverview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : ConstraintLayout(context, attrs, style) {

    init {
        // Attaching to this view makes the layout's children its own, which the synthetic view
        // properties below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_rankings_overview, this, true)
    }

    var challenge: Challenge? = null

    var userPicture: String = ""
        set(value) {
            field = value
            view_challenge_user_picture.setImageUrl(value)
        }

    var rankings: List<RankingData> = emptyList()
        set(value) {
            // An equal list skips the rebuild, so reassigning the same rankings does not
            // re-inflate any rows.
            if (field != value) {
                field = value
                populateRankings()
            }
        }

    // The default is not passed through the setter, so the header label is only set once
    // challengeType is assigned.
    var challengeType: ChallengeType = ChallengeType.DISTANCE
        set(value) {
            field = value
            updateHeaderTotal()
        }

    // This field is read when a click happens, not when a row is bound, so replacing it also
    // affects rows that already exist.
    private var rankingClickListener: (RankingData) -> Unit = {}

    fun setRankingClickListener(function: (RankingData) -> Unit) {
        rankingClickListener = function
    }

    fun setUserPictureClickListener(onClick: () -> Unit) {
        view_challenge_user_picture.setOnClickListener { onClick() }
    }

    private fun updateHeaderTotal() {
        // If the layout has no header total view, the safe call leaves the label untouched. Any
        // type other than CO2 or DISTANCE gets the abbreviated coin label.
        findViewById<TextView>(R.id.view_challenge_header_total)?.apply {
            val resId = when (challengeType) {
                ChallengeType.CO2 -> if (App.weightUnit == WeightUnit.LB) R.string.challenge_view_co2_lb else R.string.challenge_view_co2_kg
                ChallengeType.DISTANCE -> if (App.distanceUnit == DistanceUnit.MI) R.string.overview_mile_label else R.string.overview_km_label
                else -> R.string.recoins_abbreviated
            }
            text = ApplangaStrings.getString(this@RankingsOverview.context, resId)
        }
    }

    // The container is passed only for layout params. attachToRoot is false because
    // populateRankings adds the row itself after binding.
    private fun inflateRankingItem(inflater: LayoutInflater) = RankingItemHolder(
        inflater.inflate(
            R.layout.home_challenge_teams_item,
            view_challenge_rank_linearLayout, false
        )
    )

    private fun populateRankings() {
        val inflater = LayoutInflater.from(context)
        view_challenge_rank_linearLayout.removeAllViews()

        rankings.forEach { ranking ->
            val rh = inflateRankingItem(inflater)
            bindRankingItem(rh, ranking)
            view_challenge_rank_linearLayout.addView(rh.itemView)
        }
    }

    private fun bindRankingItem(holder: RankingItemHolder, data: RankingData) {
        val score = data.total
        val rank = data.rank
        holder.nameView.text = data.name
        // Each user-scoped entry overwrites the picture's fallback text, so the last such entry in
        // the list decides it.
        if(data.type == ParticipantScope.USER_IN_ORGANISATION || data.type == ParticipantScope.USER_IN_TEAM) {
            view_challenge_user_picture.setFallbackText(data.name)
        }
        // Examples: with rank 0, or with rank 3 and total 1 (3 > 2), the row shows the
        // not-available symbol. With rank 3 and total 5, it shows "3".
        holder.rankView.text = if(rank == 0 || rank > score + 1) {
            ApplangaStrings.getString(holder.rankView.context, R.string.value_not_available_symbol)
        } else {
            NumberFormatter.formatWholeNumber(rank)
        }
        AppLogger.logRaw(RankingsOverview::class.java.simpleName ,"CHALLENGE TYPE: ${data.challengeType}")
        holder.distanceView.text = when (data.challengeType) {
            ChallengeType.CO2 -> ValueFormatter.getWeightParts(holder.distanceView.context, data.co2Balance).first
            ChallengeType.DISTANCE -> ValueFormatter.getDistanceParts(holder.distanceView.context,data.distance).first
            else -> ValueFormatter.getCoinAbbreviatedParts(holder.distanceView.context, data.recoinsEarned).first
        }
        if(data.challengeType == ChallengeType.CO2){
            // Only CO2 rows are recoloured: a negative kg balance uses the emissions colour,
            // otherwise the savings colour. Rows are freshly inflated on each rebuild, so no
            // colour carries over from an earlier binding.
            holder.distanceView.setTextColor(if (data.co2Balance.kg < 0) ActivityResourceProvider.emissionsColor else ActivityResourceProvider.savingsColor )
        }

        // One lambda serves both the row and its arrow, so either tap reports the same entry.
        val clickListener = { _: View ->
            rankingClickListener(data)
        }
        holder.itemView.setOnClickListener(clickListener)
        holder.arrowView.setOnClickListener(clickListener)

    }

    // Looks up the row's four child views by id once, so binding does not search the layout again.
    private class RankingItemHolder(val itemView: View) {
        val nameView: TextView = itemView.findViewById(R.id.view_challenge_item_name)
        val rankView: TextView = itemView.findViewById(R.id.view_challenge_item_rank)
        val distanceView: TextView = itemView.findViewById(R.id.view_challenge_item_distance)
        val arrowView: View = itemView.findViewById(R.id.view_challenge_item_arrow)
    }

}
