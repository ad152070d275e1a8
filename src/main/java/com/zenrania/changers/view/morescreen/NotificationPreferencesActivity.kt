/*
 * Hosts the notification preferences fragment beneath a toolbar whose title and back indicator are
 * set here; other screens open it through createIntent.
 */
package com.zenrania.changers.view.morescreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.ui.base2.BaseToolbarActivity
import com.zenrania.changers.view.shared.ViewUtils

class NotificationPreferencesActivity : BaseToolbarActivity() {

    private val fragment = NotificationPreferencesFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_preferences)

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one added before, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.unit_settings_fragment, fragment)
                .commit()
        }

        setupToolbar2()
        // The home indicator is replaced only when a tinted drawable is returned.
        ViewUtils.getTintedDrawable(this)?.let { setHomeIndicator(it) }

        Applanga.setText(findViewById<AppCompatTextView>(R.id.toolbar_title),
                ApplangaStrings.getString(this, R.string.notification_preferences_toolbar))
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the localization library's wrapper before the activity reads
        // any resources.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object {
        fun createIntent(context: Context): Intent =
                Intent(context, NotificationPreferencesActivity::class.java)
    }
}
