/*
 * Hosts the full challenge results screen, which the challenge-ended summary opens through
 * Launcher.createIntent with no extras. onCreate inflates the layout and then sets up the toolbar:
 * blue background, localized title, tinted up indicator, and styling of both the toolbar and its
 * title view.
 */
package com.zenrania.changers.view.challenge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableToolbar
import com.zenrania.changers.view.shared.ViewUtils

class ChallengeResultsActivity : BaseTrackingActivity() {

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, ChallengeResultsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.challengeresults_activity)

        setupToolbar()
    }

    override fun setupToolbar() {
        setSupportActionBar(findViewById<StyleableToolbar>(R.id.toolbar))

        setToolbarTitleRes(R.string.challenge_results)

        applyToolbarColor(R.color.blue_changers)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar must already be set as the support action bar, or supportActionBar is null
        // and these calls do nothing.
        supportActionBar?.setHomeAsUpIndicator(ViewUtils.getTintedDrawable(this))
        styleToolbar(
            findViewById<StyleableToolbar>(R.id.toolbar),
            findViewById<StyleableTextView>(R.id.toolbar_title)
        )
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(Applanga.wrap(context))
    }
}
