/*
 * Rewards marketplace screen: it opens with a MarketplaceFragment, takes its title from the
 * rewards string, and highlights a bottom navigation item chosen by brand. Hilt injects it, and
 * the annotation makes TopLevelActivity the base of Hilt_MarketplaceActivity.
 */
package com.zenrania.changers.view.marketplace

import android.content.Context
import android.content.Intent
import com.applanga.android.ApplangaContextWrapper
import com.zenrania.changers.R
import com.zenrania.changers.shared.BrandChecks
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(com.zenrania.changers.view.main.TopLevelActivity::class)
class MarketplaceActivity : Hilt_MarketplaceActivity() {

    companion object Companion {
        fun createIntent(context: Context): Intent {
            return Intent(context, MarketplaceActivity::class.java)
        }
    }

    override fun getTitleResId(): Int {
        return R.string.title_rewards
    }

    override fun createInitialFragment(): MarketplaceFragment {
        return MarketplaceFragment()
    }

    override fun getDefaultNavItemId(): Int {
        // Vienna is checked before Bielefeld; any other brand uses the generic rewards item.
        return when {
            BrandChecks.isVienna() -> R.id.bottomnav_vienna_rewards
            BrandChecks.isBielefeld() -> R.id.bielefeld_bottomnav_rewards
            else -> R.id.bottomnav_rewards
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ApplangaContextWrapper.wrap(newBase))
    }
}
