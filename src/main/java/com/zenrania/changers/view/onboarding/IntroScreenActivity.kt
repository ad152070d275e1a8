/*
 * Hosts the first onboarding screen. It inflates the welcome layout and routes its context through
 * Applanga. Its companion is the Screen for the WELCOME step, which IntroScreenFragment passes to
 * OnboardingController when the user picks an option.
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

class IntroScreenActivity : BaseTrackingActivity() {

    override val topNavSelector = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_activity)
    }

    override fun attachBaseContext(newBase: Context) {
        // Resources fetched through this activity then go through Applanga.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object : Screen {
        override val tag = OnboardingStep.WELCOME.keyName()

        fun createIntent(context: Context) = Intent(context, IntroScreenActivity::class.java)
    }
}
