/*
 * Hosts the company-challenge join screen: the activity shows joinchallenge_activity as its
 * content, wraps its base context with Applanga so its strings can be localized, and slides out to
 * the right on back. Its companion is the Screen object that onboarding intents name as their
 * source.
 */
package com.zenrania.changers.view.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.presentation.onboarding.flow.Screen

class JoinB2bChallengeActivity : BaseTrackingActivity() {
    override val topNavSelector: String get() = ".prompt"

    override fun onBackPressed() {
        super.onBackPressed()
        // Applied after super finishes, so the closing screen leaves with the reverse of the
        // right-to-left slide used when onboarding screens are opened.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.joinchallenge_activity)
    }

    // The companion describes this screen for the onboarding flow, including the extra keys for the e-mail.
    companion object : Screen {
        val screenName: String = "JoinB2b"
        val registeredEmailKey: String = "registered_email"
        val unregisteredEmailKey: String = "unregistered_email"
        override val tag: String = "JoinB2b"

        /**
         * Returns a plain explicit intent with no extras; the e-mail keys above are added by
         * callers through UserInput instead.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, JoinB2bChallengeActivity::class.java)
        }
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(Applanga.wrap(context))
    }
}
