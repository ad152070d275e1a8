/*
 * Hosts the statistics screen on top of TopLevelActivity. The companion builds its launch Intent,
 * and the overrides supply the title, the first StatisticsFragment and the selected bottom
 * navigation item.
 */
package com.zenrania.changers.view.stats

import android.content.Context
import android.content.Intent
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.view.main.TopLevelActivity

class StatisticsActivity : TopLevelActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, StatisticsActivity::class.java)
    }

    override fun getTitleResId(): Int = R.string.title_stats
    override fun createInitialFragment(): StatisticsFragment = StatisticsFragment.newInstance()

    override fun getDefaultNavItemId(): Int {
        // BrandChecks.isBielefeld() chooses between two separate nav item ids for the statistics
        // entry.
        return if (BrandChecks.isBielefeld()) R.id.bielefeld_bottomnav_statistics else R.id.bottomnav_statistics
    }

    override fun attachBaseContext(context: Context) {
        // The context is wrapped before the superclass receives it, so the activity's base context
        // is the Applanga-wrapped one.
        super.attachBaseContext(Applanga.wrap(context))
    }

}
