/*
 * Activity that shows the daily steps goal settings layout, with its base context wrapped by
 * Applanga.
 */
package com.zenrania.changers.view.stepsgoal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity

class StepsGoalSettingsActivity : BaseTrackingActivity() {
    private val screenTag = ".daily-goal-settings"
    /**
     * Reports the fixed screen tag to the tracking base activity.
     */
    override val topNavSelector: String
        get() = screenTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stepsgoalsettings_activity)
    }

    override fun attachBaseContext(newBase: Context) {
        // The context is wrapped before the activity uses it.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object {
        /**
         * Builds an explicit intent for this screen, which the caller then starts.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, StepsGoalSettingsActivity::class.java)
        }
    }
}
