/*
 * Supplies the texts, step count and icon for a home widget that shows cash donation progress in
 * cycles of ten units, overriding hooks inherited through Hilt_DonationWidgetFragment with
 * DonationProgressFragment named as base. getProgressText and computeFilledSteps both take the
 * user's units modulo ten from the same nested project, so the filled steps and the amount still
 * needed describe the same cycle. All text passes through ApplangaStrings and then
 * ValueFormatter.toSpanned.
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

@AndroidEntryPoint(com.zenrania.changers.view.home.DonationProgressFragment::class)
class DonationWidgetFragment : Hilt_DonationWidgetFragment() {

    override fun getProgressText(entity: Charity): Spanned {
        val availableDonations = entity.donation?.project?.user?.units ?: 0.0
        // Cost of a whole cycle of ten units; a missing link anywhere in the chain gives 0.0, so
        // every later amount is zero.
        val rest = (entity.donation?.project?.costPerUnit?: 0.0) * 10
        // Subtracts the cost of the units already in the current cycle: for 23.5 units at
        // costPerUnit 2, rest is 20, the cycle holds 23.5 - 2*10 = 3.5 units costing 7, leaving
        // 13.
        val charityDonationLeft = rest - ((availableDonations - (availableDonations / 10).toInt() * 10))  * (entity.donation?.project?.costPerUnit?: 0.0)
        val charityDonationCurrency = entity.donation?.project?.currency?.symbol ?: ""
        var donationLeft = ""
        var donationLeftUnit = ""
        // A null costType skips this block and the method falls through to an empty text.
        entity.donation?.project?.costType?.let { costType ->
            if (costType == 2){
                // toInt() truncates the remaining amount, so 13.9 is shown as 13.
                val splitDonations = ValueFormatter.getCoinPartsFromInt(App.context, charityDonationLeft.toInt())
                donationLeft = splitDonations.first
                donationLeftUnit = splitDonations.second
            } else {
                val splitDonations = ValueFormatter.getDistanceParts(App.context, Distance.fromMeters(charityDonationLeft.toInt()))
                donationLeft = splitDonations.first
                donationLeftUnit = splitDonations.second
            }
            return ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context, R.string.widget_cashdonation_s_s_left_for_your_s_s_donation,
                donationLeft,
                donationLeftUnit,
                NumberFormatter.formatWholeNumber(10),
                charityDonationCurrency))
        }
        return ValueFormatter.toSpanned("")
    }

    override fun formatDonationProgress(companyDonation: Float, maxDonation: Float, donationCurrency: String?): Spanned =
        ValueFormatter.toSpanned(ApplangaStrings.getStringWithArgs(context, R.string.widget_cashdonation_s_out_of_s_s_donated,
            NumberFormatter.formatAmount(companyDonation),
            NumberFormatter.formatAmount(maxDonation),
            donationCurrency ?: ""))

    /**
     * Truncates before the modulo, so 23.5 units fill 3 steps, matching the whole part of the
     * cycle used in getProgressText.
     */
    override fun computeFilledSteps(entity: Charity): Int =
       (entity.donation?.project?.user?.units ?: 0.0).toInt() % 10

    override fun getDonationIconRes(): Int = R.drawable.cashdonation_heart

    override fun getCompletedText(): Spanned = ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.widget_tree_cash_goal_reached))

    companion object {
        fun newInstance(): DonationWidgetFragment {
            return DonationWidgetFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
