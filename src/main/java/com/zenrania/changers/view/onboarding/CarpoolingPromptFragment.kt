/*
 * Asks during onboarding whether the user carpools and moves the flow on with the answer. Yes goes
 * straight to navigateNext(true). No first runs the StopCarpooling use case against the settings
 * repository and calls navigateNext(false) only after it reports success. navigateNext turns the
 * answer into positive or negative UserInput and asks OnboardingController for the next intent
 * from the CarpoolingPromptActivity screen. It then finishes the host activity with a slide
 * transition.
 */
package com.zenrania.changers.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.settings.StopCarpooling
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.presentation.onboarding.flow.UserInput
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CarpoolingPromptFragment : ChallengeBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_carpoolingprompt, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers look up views through requireView, so they must run from onViewCreated or
        // later, once the view exists.
        bindTexts()
        bindButtons()
    }

    private fun bindTexts() {
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.fragment_carpoolingprompt_title), ApplangaStrings.getString(context, R.string.carpoolingprompt_title))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.fragment_carpoolingprompt_message), ApplangaStrings.getString(context, R.string.carpoolingprompt_message))
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.fragment_carpoolingprompt_yes), ApplangaStrings.getString(context, R.string.carpooling_actionYes))
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.fragment_carpoolingprompt_no), ApplangaStrings.getString(context, R.string.carpooling_actionNo))
    }

    private fun bindButtons() {
        requireView().findViewById<StyleableButton>(R.id.fragment_carpoolingprompt_yes)
            .setOnClickListener { navigateNext(true) }
        requireView().findViewById<StyleableButton>(R.id.fragment_carpoolingprompt_no)
            .setOnClickListener {
                // The Yes path changes no settings here. The No path must complete the settings
                // change before the flow advances, so its navigation lives in onSuccess.
                StopCarpooling(
                    object : StopCarpooling.Callback {
                        override fun onSuccess(carSettings: MobilitySettings) {
                            navigateNext(false)
                        }

                        // On failure the error is only reported and no navigation happens, which
                        // leaves the user on this prompt to tap again.
                        override fun onError(throwable: Throwable) {
                            ErrorReporter.reportThrowable(throwable)
                        }
                    },
                    CoroutineScope(Dispatchers.IO),
                    lifecycleScope,
                    AppModule.provideSettingsRepository()
                ).perform()
            }
    }

    private fun navigateNext(enableCarpooling: Boolean) {
        // Nothing happens when no activity is available. Otherwise true becomes positive-button
        // input and false becomes negative-button input. OnboardingController receives that input
        // together with this screen to build the next intent.
        getLifecycleActivity()?.let { fragmentActivity ->
            fragmentActivity.startActivity(
                OnboardingController.intentFor(
                    fragmentActivity,
                    CarpoolingPromptActivity,
                    if (enableCarpooling) UserInput().withPositiveButton()
                    else UserInput().withNegativeButton()
                )
            )

            // This call comes right after startActivity so the slide animations apply to this
            // transition. finish then removes the prompt, so Back skips it.
            fragmentActivity.overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            fragmentActivity.finish()
        }
    }
}
