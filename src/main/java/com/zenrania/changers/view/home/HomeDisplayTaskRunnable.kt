/*
 * Runnable that, when run, attaches the held tree-planting widget fragment to the held home
 * activity, so the attachment happens whenever the runnable is executed.
 */
package com.zenrania.changers.view.home

import androidx.fragment.app.FragmentTransaction
import com.zenrania.changers.hilt.homefragment.TreePlantingWidgetFragment

internal class HomeDisplayTaskRunnable(
    val treePlantingWidgetFragment: TreePlantingWidgetFragment,
    val homeActivity: HomeActivity,
    val ft: FragmentTransaction
) : Runnable {
    override fun run() {
        treePlantingWidgetFragment.attachActivity(homeActivity)
    }
}
