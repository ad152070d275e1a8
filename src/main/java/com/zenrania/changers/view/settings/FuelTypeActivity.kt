/*
 * Shows the fuel-type settings screen: the activity takes an onboarding flag from its launch
 * intent and forwards it to a FuelTypeFragment through arguments. The companion object serves as
 * the Screen for this onboarding step, exposing its tag and building the intent.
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

class FuelTypeActivity : BaseTrackingActivity() {

    companion object Launcher : Screen {

        const val EXTRA_IS_ONBOARDING = "IS_ONBOARDING"

        /**
         * Evaluated once at companion initialization and returned by the tag getter.
         */
        private val screenTag = OnboardingStep.FUEL_TYPE.keyName()

        override val tag: String get() = screenTag

        fun createIntent(context: Context, isOnboarding : Boolean): Intent {
            return Intent(context, FuelTypeActivity::class.java).putExtra(EXTRA_IS_ONBOARDING, isOnboarding)
        }
    }

    private var isOnboarding = false

    override val topNavSelector: String get() = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.apply {
            // Defaults to false when the extra is absent.
            isOnboarding = getBooleanExtra(EXTRA_IS_ONBOARDING, false)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.fueltype_activity)

        // The fragment is added only when there is no saved state, since a recreated activity gets
        // the earlier fragment back from the fragment manager.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
                R.id.content,
                FuelTypeFragment().apply { arguments = Bundle().apply { putBoolean(EXTRA_IS_ONBOARDING, intent?.getBooleanExtra(EXTRA_IS_ONBOARDING, false) ?: false) } }
        ).commitAllowingStateLoss()
    }

    override fun attachBaseContext(newBase: Context) {
        // Applanga wraps the context before attachment so strings resolve through its
        // localization.
        super.attachBaseContext(Applanga.wrap(newBase));
    }
}
