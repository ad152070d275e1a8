/*
 * Shows a localized notice that the account was deleted, with one button that leaves for another
 * screen. onCreate resets the session, sets the labels, then wires the button. The button's
 * destination depends on the brand check: either the onboarding splash flow or LoginActivity on
 * its register section. It then calls finishAffinity, so the screens beneath this one close as
 * well.
 */
package com.zenrania.changers.view.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.logout.SessionReset
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView

class AccountDeletedPromptActivity: BaseTrackingActivity() {
    override val topNavSelector: String = ".delete"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.prompt_account_deleted)
        // SessionReset is initialised on every creation, including recreation after a
        // configuration change, before the labels and button are set up.
        SessionReset.get(this).init(this)

        setupTexts()
        setupButtons()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context with Applanga lets resources looked up through this activity
        // come from Applanga's localized strings.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    private fun setupTexts() {
        Applanga.setText(findViewById<StyleableTextView>(R.id.prompt_accountdeleted_title), ApplangaStrings.getString(this, R.string.prompt_account_deleted_title))
        Applanga.setText(findViewById<StyleableTextView>(R.id.prompt_accountdeleted_message), ApplangaStrings.getString(this, R.string.prompt_account_deleted_msg))
        Applanga.setText(findViewById<StyleableButton>(R.id.prompt_accountdeleted_btn_register), ApplangaStrings.getString(this, R.string.register))
    }

    private fun setupButtons() {
        val isOtherBrand = !BrandChecks.isChangers()
        if (isOtherBrand) {
            // For non-Changers brands, the shared app-state flag is cleared as soon as the screen
            // is built, not when the button is tapped.
            App.appState().isPresenterNoLongerExists = false
        }

        findViewById<StyleableButton>(R.id.prompt_accountdeleted_btn_register).setOnClickListener {
            // Other brands go back through onboarding instead of the login screen
            val nextIntent = if (isOtherBrand) {
                OnboardingController.intentFor(this, SplashActivityAuto)
            } else {
                // true selects the register section; LoginActivity.createIntent shows how it maps
                // to a section number.
                LoginActivity.createIntentWithoutEmail(this, true)
            }
            startActivity(nextIntent)
            // finishAffinity also closes the activities below this one in the task that share its
            // affinity, so Back cannot return to them from the next screen.
            finishAffinity()
        }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, AccountDeletedPromptActivity::class.java)
    }
}
