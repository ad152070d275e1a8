/*
 * Hosts UndefinedSettingsFragment in its layout's container, with a light status bar and an
 * Applanga-wrapped context for localization. createIntent builds the plain intent that starts it.
 */
package com.zenrania.changers.view.undefinedjourneys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity

/**
 * Activity wrapper for [UndefinedSettingsFragment].
 */
class UndefinedJourneySettings : BaseTrackingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.undefined_journey_settings_activity)
        setLightStatusBar()
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and commitNow attaches it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, UndefinedSettingsFragment.create())
                    .commitNow()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UndefinedJourneySettings::class.java)
        }
    }
}
