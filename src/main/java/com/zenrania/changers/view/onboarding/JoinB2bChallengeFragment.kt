/*
 * Supplies the concrete views and texts for the company-challenge e-mail step, on top of the
 * shared onboarding behaviour in OnboardingFragment. The base class calls bindTexts, then creates
 * its presenter, then calls bindListeners from onViewCreated. For that reason, every view property
 * here is looked up on each access through requireView() and is only valid while the layout
 * inflated in onCreateView exists. The login link is routed to the base class's help flow.
 * getLauncher hands the activity's companion to the onboarding controller as the source screen.
 * onStart tints the progress bar white each time the fragment starts.
 */
package com.zenrania.changers.view.onboarding

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.onboarding.navigation.OnboardingScreen
import com.zenrania.changers.onboarding.navigation.ScreenProvider
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class JoinB2bChallengeFragment : OnboardingFragment(), ScreenProvider {
    override val currentScreen: OnboardingScreen
        get() = OnboardingScreen.JOIN_B2B
    /**
     * Each read runs a fresh findViewById on the root view, so reading these before onCreateView
     * returns or after the view is destroyed throws from requireView().
     */
    override val emailInput: TextInputEditText
        get() = requireView().findViewById(R.id.join_b2b_edit_text)
    override val emailInputLayout: TextInputLayout
        get() = requireView().findViewById(R.id.join_b2b_edit_text_layout)
    override val submitButton: Button
        get() = requireView().findViewById(R.id.join_b2b_take_part_button)

    /**
     * Runs once per view creation, before the presenter exists. The hint, message, footnote and
     * login link are converted to Spanned before being set, while the title and button get plain
     * strings.
     */
    override fun bindTexts() {
        val hint = requireView().findViewById<StyleableTextView>(R.id.join_b2b_hint)
        Applanga.setText(hint, ValueFormatter.toSpanned(ApplangaStrings.getString(
            lifecycleActivity,
            R.string.join_challenge_company_email
        )))

        Applanga.setText(submitButton, ApplangaStrings.getString(
            context,
            R.string.register_join_challenge_take_part_btn
        ))

        val challengeMessage =
            requireView().findViewById<StyleableTextView>(R.id.join_b2b_challenge_message)
        Applanga.setText(challengeMessage, ValueFormatter.toSpanned(ApplangaStrings.getString(
            context,
            R.string.join_b2b_challenge_message
        )))

        val title = requireView().findViewById<StyleableTextView>(R.id.join_b2b_title)
        Applanga.setText(title, ApplangaStrings.getString(context, R.string.join_your_companys_challenge))

        val footnote = requireView().findViewById<StyleableTextView>(R.id.join_b2b_footnote)
        Applanga.setText(footnote, ValueFormatter.toSpanned(ApplangaStrings.getString(
            context,
            R.string.join_b2b_footnote
        )))

        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.join_b2b_login_link),
            ValueFormatter.toSpanned(ApplangaStrings.getString(
            context,
            R.string.already_have_an_account_log_in
        )))
    }

    /**
     * Used by OnboardingFragment as the origin screen when it builds onboarding intents for the
     * help and e-mail prompt flows.
     */
    override fun getLauncher(): Screen {
        return JoinB2bChallengeActivity.Companion
    }

    override val progressBar: View
        get() = requireView().findViewById<View>(
            R.id.join_b2b_progress_bar
        )

    /**
     * Skips tinting when the bar has no progress drawable. Otherwise SRC_IN recolours the drawable
     * white while keeping its own alpha, so its shape is unchanged.
     */
    private fun tintProgressBar() {
        if (requireView().findViewById<ProgressBar>(R.id.join_b2b_progress_bar).progressDrawable != null) {
            requireView().findViewById<ProgressBar>(R.id.join_b2b_progress_bar).progressDrawable
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Calls super first so the submit, text-watcher and keyboard listeners stay in place. The
     * login link then opens the help flow, which skips onboarding ahead to the login step.
     */
    override fun bindListeners() {
        super.bindListeners()
        requireView().findViewById<View>(R.id.join_b2b_login_link).setOnClickListener(View.OnClickListener { v: View? ->
            showPassphraseHelp()
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_join_b2b_challenge, container, false)
    }

    /**
     * Runs after the base onStart has already hidden the loading indicator.
     */
    override fun onStart() {
        super.onStart()
        tintProgressBar()
    }
}
