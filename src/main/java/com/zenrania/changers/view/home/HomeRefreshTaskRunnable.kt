/*
 * Runnable that, when run, attaches the held donation widget fragment to the held home activity,
 * so the attachment happens whenever the runnable is executed.
 */
package com.zenrania.changers.view.home

import androidx.fragment.app.FragmentTransaction
import com.zenrania.changers.hilt.homefragment.DonationWidgetFragment

internal class HomeRefreshTaskRunnable(
    val donationWidgetFragment: DonationWidgetFragment,
    val homeActivity: HomeActivity,
    val ft: FragmentTransaction
) : Runnable {
    override fun run() {
        donationWidgetFragment.attachActivity(homeActivity)
    }
}
