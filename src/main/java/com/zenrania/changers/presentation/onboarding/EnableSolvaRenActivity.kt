/*
 * Shows an onboarding prompt screen. onCreate inflates the enablemotiontag_activity layout, and
 * attachBaseContext wraps the base context before it is attached. The companion object is the
 * Screen for this step: its tag is the MOTION_TAG step key, and it also builds the Intent that
 * launches this activity.
 */
package com.zenrania.changers.presentation.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen

class EnableSolvaRenActivity : BaseTrackingActivity() {

    override val topNavSelector: String = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.enablemotiontag_activity)
    }

    override fun attachBaseContext(base: Context) {
        // The base context goes through Applanga.wrap before being attached, so every resource lookup
        // of this activity uses the wrapped context.
        super.attachBaseContext(Applanga.wrap(base))
    }

    companion object : Screen {
        /**
         * Computed once, when the companion object is first used, from the MOTION_TAG key name;
         * tag returns this stored value on every read.
         */
        private val solvaRen = OnboardingStep.MOTION_TAG.keyName()

        override val tag: String
            get() = solvaRen

        fun createIntent(context: Context) = Intent(context, EnableSolvaRenActivity::class.java)
    }
}
