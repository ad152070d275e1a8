/*
 * Hosts the passphrase onboarding step. onCreate inflates activity_passphrase and places a
 * PassphraseFragment in R.id.content, and the base context is wrapped through Applanga. The
 * companion object is the Screen, with the tag "Passphrase", and builds the launching Intent.
 */
package com.zenrania.changers.presentation.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.presentation.onboarding.flow.Screen

class PassphraseActivity : BaseTrackingActivity() {

    override val topNavSelector: String = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passphrase)
        // After recreation, the fragment manager restores the earlier fragment, so adding it again
        // would place a second copy in the container.
        if (savedInstanceState == null) {
            // commitAllowingStateLoss lets the transaction proceed even if the activity state has
            // already been saved, instead of throwing.
            supportFragmentManager.beginTransaction().add(R.id.content, PassphraseFragment(), "PassphraseFragment").commitAllowingStateLoss()
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(Applanga.wrap(base))
    }

    companion object : Screen {

        private const val screenName = "Passphrase"
        /**
         * tag and getScreenName both return the same "Passphrase" constant.
         */
        override val tag = screenName

        fun getScreenName(): String {
            return screenName
        }

        fun createIntent(context: Context) = Intent(context, PassphraseActivity::class.java)
    }
}
