/*
 * Shows a screen that replaces the app's current task and sends the user to the app's store
 * listing to upgrade. createIntent builds the launch intent that clears the existing task.
 * onCreate inflates the layout, tints the toolbar, fills in the localized texts and wires the
 * button to the store. The layout must be set before bindTexts and setupUpgradeButton, because
 * both use views from it.
 */
package com.zenrania.changers.view.versionfiveupgrade

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.localization.ApplangaStrings
import kotlinx.android.synthetic.main.forceupgrade_activity.*

class ForceUpgradeActivity : BaseTrackingActivity() {
    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, ForceUpgradeActivity::class.java)
            // Combining CLEAR_TASK with NEW_TASK removes the activities already in the task, so
            // this screen becomes the only one.
            intent.flags = intent.flags + Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    private fun bindTexts() {
        Applanga.setText(activity_forceUpgrade_title, ApplangaStrings.getString(this, R.string.v5upgrade_forcedupgrade_title))
        Applanga.setText(activity_forceUpgrade_button, ApplangaStrings.getString(this, R.string.v5upgrade_forcedupgrade_button))
        Applanga.setText(activity_forceUpgrade_message1, ApplangaStrings.getString(this, R.string.v5upgrade_forcedupgrade_message1))
    }

    private fun setupUpgradeButton() {
        activity_forceUpgrade_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val appPackageName = packageName
                try {
                    // The market scheme opens the store app. If no installed app handles it, the
                    // catch opens the web listing instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forceupgrade_activity)
        applyToolbarColor(R.color.blue_changers)

        bindTexts()
        setupUpgradeButton()
    }

    // The activity is built on the context that Applanga.wrap returns, not on the raw one.
    override fun attachBaseContext(context: Context) {
        val contextLanga = Applanga.wrap(context)
        super.attachBaseContext(contextLanga)
    }
}
