/*
 * Hosts the final onboarding screen. It inflates the all-set-up layout and routes its context
 * through Applanga. Its companion is the Screen for the ALL_SET_UP step, and AllSetUpFragment
 * passes it to OnboardingController.
 */
package com.zenrania.changers.view.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen

class AllSetUpActivity : BaseTrackingActivity() {

    override val topNavSelector = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.allsetup_activity)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is replaced by the Applanga-wrapped one, so resources fetched through
        // this activity go through Applanga.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object : Screen {
        override val tag = OnboardingStep.ALL_SET_UP.keyName()

        fun createIntent(context: Context) = Intent(context, AllSetUpActivity::class.java)
    }
}
