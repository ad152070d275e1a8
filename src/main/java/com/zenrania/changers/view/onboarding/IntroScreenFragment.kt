/*
 * Shows the onboarding welcome page, which asks whether the user was invited to a challenge and
 * offers a login link. Each of the three controls builds a UserInput. Yes and no become positive
 * or negative button input, and the login link asks to skip to the LOGIN step by its key name.
 * openNextScreen sends that input, together with the IntroScreenActivity screen, to
 * OnboardingController and starts the resulting activity with a slide animation.
 */
package com.zenrania.changers.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.UserInput
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView

class IntroScreenFragment : ChallengeBaseFragment() {

    private val screenName = "onboarding.intro"
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.welcome_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Both steps find views through requireView, so they depend on running after the view has
        // been created.
        bindTexts()
        bindClickListeners()
    }

    private fun bindTexts() {
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.fragment_intro_title), ApplangaStrings.getString(context, R.string.welcome_to_changers))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.fragment_intro_messageLine1), ApplangaStrings.getString(context, R.string.have_you_got_an_invitation_to_take_part_in_a_challenge))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.fragment_intro_messageLine2), ApplangaStrings.getString(context, R.string.for_example_from_your_company_or_business_partner))
        // Only the login link goes through ValueFormatter.toSpanned, so it gets a Spanned value
        // while the other texts stay plain strings.
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.fragment_intro_loginLink), ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.already_have_an_account_log_in)))
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.fragment_intro_negativeButton), ApplangaStrings.getString(context, R.string.no))
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.fragment_intro_positiveButton), ApplangaStrings.getString(context, R.string.yes))
    }

    private fun bindClickListeners() {
        requireView().findViewById<StyleableButton>(R.id.fragment_intro_loginLink).setOnClickListener {
            // Instead of a yes or no answer, this input names the LOGIN step by its key.
            openNextScreen(UserInput().withSkipTo(OnboardingStep.LOGIN.keyName()))
        }
        requireView().findViewById<StyleableButton>(R.id.fragment_intro_positiveButton).setOnClickListener {
            openNextScreen(UserInput().withPositiveButton())
        }
        requireView().findViewById<StyleableButton>(R.id.fragment_intro_negativeButton).setOnClickListener { openNextScreen(UserInput().withNegativeButton()) }
    }

    fun openNextScreen(userInput: UserInput) {
        // Unlike the other onboarding prompts, this one does not finish the host activity, so the
        // activity stays on the back stack beneath the next screen. Nothing happens if no activity
        // is available.
        getLifecycleActivity()?.let { activity ->
                activity.startActivity(
                    OnboardingController.intentFor(activity, IntroScreenActivity, userInput)
                )

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
    }
}
