/*
 * Shows the car-pooling settings screen: the activity reads an onboarding flag from its launch
 * intent and passes it to a CarpoolingSettingsFragment through the fragment's arguments. The
 * companion object acts as the Screen for this step, giving its tag and building the launch
 * intent.
 */
package com.zenrania.changers.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen

class CarpoolingActivity : BaseTrackingActivity() {

    companion object Launcher : Screen {

        const val EXTRA_IS_ONBOARDING = "IS_ONBOARDING"

        /**
         * Computed once when the companion is initialized, so the tag getter returns the cached
         * key.
         */
        private val screenTag = OnboardingStep.CAR_POOLING.keyName()

        override val tag: String get() = screenTag

        fun createIntent(context: Context, isOnboarding : Boolean): Intent {
            return Intent(context, CarpoolingActivity::class.java).putExtra(EXTRA_IS_ONBOARDING, isOnboarding)
        }
    }

    private var isOnboarding = false

    override val topNavSelector: String get() = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {

        intent?.apply {
            // A missing extra defaults to false, so the launch is treated as not part of
            // onboarding.
            isOnboarding = getBooleanExtra(EXTRA_IS_ONBOARDING, false)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.carpooling_activity)

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
                R.id.content,
                CarpoolingSettingsFragment()
                    .apply { arguments = Bundle().apply { putBoolean(EXTRA_IS_ONBOARDING, isOnboarding) } }
        ).commitAllowingStateLoss()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context with Applanga makes resource lookups go through its
        // localization.
        super.attachBaseContext(Applanga.wrap(newBase));
    }
}
