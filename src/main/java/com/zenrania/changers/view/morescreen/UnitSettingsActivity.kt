/*
 * Hosts the unit settings fragment beneath a toolbar, sliding it in on first creation and setting
 * the toolbar title, back indicator and a black navigation bar.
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

class UnitSettingsActivity : BaseToolbarActivity() {

    private val fragment = UnitSettingsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unitsettings_activity)

        if (savedInstanceState == null) {
            // The fragment is added with its slide-down entry animation only when there is no
            // saved state. After recreation the fragment manager restores the existing one, so
            // adding it again would duplicate it.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_down_auto,
                                         R.anim.no_anim)
                    .add(R.id.unit_settings_fragment, fragment)
                    .commit()
        }

        setupToolbar2()
        // The home indicator is replaced only when a tinted drawable is returned.
        ViewUtils.getTintedDrawable(this)?.let { setHomeIndicator(it) }
        setNavigationBarColorRes(android.R.color.black)

        Applanga.setText(findViewById<AppCompatTextView>(R.id.toolbar_title),
                ApplangaStrings.getString(this, R.string.settings_unit_text))
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the localization library's wrapper before the activity reads
        // any resources.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object {
        fun createIntent(context: Context): Intent =
                Intent(context, UnitSettingsActivity::class.java)
    }
}
