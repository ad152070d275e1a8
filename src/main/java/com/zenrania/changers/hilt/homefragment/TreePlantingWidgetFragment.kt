/*
 * Supplies the texts and icon for a home widget that counts planted trees, overriding hooks
 * inherited through Hilt_TreePlantingWidgetFragment with DonationProgressFragment named as base.
 * getProgressText reads unitsLeft directly from the tree planting project rather than deriving it,
 * and formats it either as coins or as a distance depending on costType.
 */
package com.zenrania.changers.hilt.homefragment

import android.text.Spanned
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmStatic

@AndroidEntryPoint(com.zenrania.changers.view.home.DonationProgressFragment::class)
class TreePlantingWidgetFragment : Hilt_TreePlantingWidgetFragment() {

    override fun getProgressText(entity: Charity): Spanned {
        // A null costType is not 2, so it falls into the distance branch.
        val costType = entity.treePlanting?.project?.costType
        val leftAcusativeLabel: String
        val leftAcusativeUnit: String
        if (costType != 2) {
            // A missing project, user or unitsLeft counts as 0.0 meters left.
            val splitUnitsLeft = ValueFormatter.getDistanceParts(App.context, Distance.fromMeters(entity.treePlanting?.project?.user?.unitsLeft ?: 0.0))
            leftAcusativeLabel = splitUnitsLeft.first
            leftAcusativeUnit = splitUnitsLeft.second
        } else {
            val splitUnitsLeft = ValueFormatter.getCoinAccusativeParts(App.context, entity.treePlanting?.project?.user?.unitsLeft ?: 0.0)
            leftAcusativeLabel = splitUnitsLeft.first
            leftAcusativeUnit = splitUnitsLeft.second
        }
        // Takes its context from toNextUnitTextView, not from the fragment as the other formatters
        // here do.
        return ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(toNextUnitTextView.context, R.string.widget_tree_to_your_next_tree,
            leftAcusativeLabel,
            leftAcusativeUnit
        ))
    }

    /**
     * Trees are whole counts, so donationCurrency is ignored and both values use
     * formatWholeNumber.
     */
    override fun formatDonationProgress(companyDonation: Float, maxDonation: Float, donationCurrency: String?): Spanned =
        ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context, R.string.widget_tree_s_out_of_s_trees_planted,
            NumberFormatter.formatWholeNumber(companyDonation),
            NumberFormatter.formatWholeNumber(maxDonation)))

    override fun getDonationIconRes() = R.drawable.tree_widget_tree

    companion object {
        /**
         * Lets Java callers reach newInstance as a static method of the class.
         */
        @JvmStatic
        fun newInstance(): TreePlantingWidgetFragment {
            return TreePlantingWidgetFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getCompletedText(): Spanned = ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.widget_tree_goal_reached))
}
