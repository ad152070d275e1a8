/*
 * Shows a localized logged-out notice with a register button and a sign-in button. onCreate resets
 * the session, sets every label, then adjusts and wires the buttons. For non-Changers brands it
 * clears an app-state flag, hides register and relabels sign-in. Register opens LoginActivity's
 * register section and finishes only this activity. Sign-in goes to onboarding or the login
 * section and also closes the same-affinity activities beneath.
 */
package com.zenrania.changers.view.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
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

class LoggedOutPromptActivity: BaseTrackingActivity() {
    override val topNavSelector: String = ".prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.prompt_logged_out)
        SessionReset.get(this).init(this)

        setupTexts()
        setupButtons()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    private fun setupTexts() {
        Applanga.setText(findViewById<StyleableTextView>(R.id.prompt_loggedout_title), ApplangaStrings.getString(this, R.string.prompt_logged_out_title))
        Applanga.setText(findViewById<StyleableTextView>(R.id.prompt_loggedout_message), ApplangaStrings.getString(this, R.string.prompt_logged_out_msg))
        Applanga.setText(findViewById<StyleableButton>(R.id.prompt_loggedout_btn_register), ApplangaStrings.getString(this, R.string.register))
        // This default sign-in label is set before setupButtons runs, and setupButtons overwrites
        // it for non-Changers brands. Calling the two in the opposite order in onCreate would lose
        // that override.
        Applanga.setText(findViewById<StyleableButton>(R.id.prompt_loggedout_btn_sign_in), ApplangaStrings.getString(this, R.string.auto_settings_signin))
    }

    private fun setupButtons() {
        val isOtherBrand = !BrandChecks.isChangers()
        if (isOtherBrand) {
            App.appState().isPresenterNoLongerExists = false
            // GONE removes the register button from the layout. Its click listener is still
            // attached below, but it cannot be tapped while hidden.
            findViewById<Button>(R.id.prompt_loggedout_btn_register).visibility = View.GONE
            Applanga.setText(findViewById<StyleableButton>(R.id.prompt_loggedout_btn_sign_in), ApplangaStrings.getString(this, R.string.prompt_loggedout_topassphrase))
        }

        findViewById<StyleableButton>(R.id.prompt_loggedout_btn_register).setOnClickListener {
            this.startActivity(LoginActivity.createIntentWithoutEmail(this, true))
            // Only this prompt finishes here, so the activities beneath it stay in the task,
            // unlike on the sign-in path.
            finish()
        }

        findViewById<StyleableButton>(R.id.prompt_loggedout_btn_sign_in).setOnClickListener {
            // Other brands go back through onboarding instead of the login screen
            val nextIntent = if (isOtherBrand) {
                OnboardingController.intentFor(this, SplashActivityAuto)
            } else {
                // false opens LoginActivity on its login section.
                LoginActivity.createIntentWithoutEmail(this, false)
            }
            startActivity(nextIntent)
            // Closes this prompt and the same-affinity activities below it, so Back from the next
            // screen does not lead back into them.
            finishAffinity()
        }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, LoggedOutPromptActivity::class.java)
    }
}
