/*
 * Hosts the onboarding step that asks whether the user carpools. It sets the prompt layout and
 * routes its context through Applanga. Its companion is the Screen for the CAR_POOLING_PROMPT
 * step, which CarpoolingPromptFragment hands to OnboardingController along with the user's answer.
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

class CarpoolingPromptActivity : BaseTrackingActivity() {
    override val topNavSelector = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.carpooling_prompt_activity)
    }

    override fun attachBaseContext(newBase: Context) {
        // Resources fetched through this activity go through the Applanga wrapper.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object : Screen {
        /**
         * The tag is computed on each read rather than stored when the companion initializes, as
         * the other onboarding activities do.
         */
        override val tag: String
            get() = OnboardingStep.CAR_POOLING_PROMPT.keyName()

        fun createIntent(context: Context) = Intent(context, CarpoolingPromptActivity::class.java)
    }
}
