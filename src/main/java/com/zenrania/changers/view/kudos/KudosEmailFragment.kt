/*
 * Shows a screen where the user enters a company e-mail, pre-filled from the stored profile, and
 * saves it to the profile. newInstance stores an onboarding flag in the arguments, and
 * onViewCreated reads it to hide the close button, fills the labels from localized strings and
 * wires the listeners. onStart then loads the profile into the input, which fires the text watcher
 * set up earlier. Confirm runs EditProfile with the typed text, and each outcome reaches the host
 * through listener as skip, back or confirm.
 */
package com.zenrania.changers.view.kudos

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.lifecycle.lifecycleScope

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.EditProfile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SimpleTextWatcher

import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class KudosEmailFragment : ChallengeBaseFragment() {

    companion object {
        /**
         * Argument key read in onViewCreated; only an explicit true hides the close button.
         */
        const val ONBOARDING_ARG = "onboarding"

        @JvmStatic
        fun newInstance(onboarding: Boolean = false): KudosEmailFragment {
            val fragment = KudosEmailFragment()
            val args = Bundle()
            args.putBoolean(ONBOARDING_ARG, onboarding)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the host screen; every call goes through a safe call on listener, so while it
     * is null the skip, close, back and confirm taps only run their local work.
     */
    interface KudosEmailListener {

        fun onSkip()

        fun onBack()

        fun onConfirm()
    }

    var listener: KudosEmailListener? = null

    // Loose e-mail check: something@something.something
    val emailPattern: Pattern = Pattern.compile(".+@.+\\..+")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.company_email_fragment, container, false)
    }

    /**
     * Runs on every start, so coming back to this screen reloads the profile and replaces whatever
     * is in the input with the stored companyEmail, or an empty string when that is null.
     */
    override fun onStart() {
        super.onStart()
        ReadProfile(FunctionReadCallback<Profile>({ p: Profile ->
                    Applanga.setText(requireView().findViewById<StyleableEditText>(R.id.kudos_email_input),
                            p.user.companyEmail ?: "")
                    // The loading overlay is hidden only inside this success lambda; nothing here
                    // hides it on another path.
                    requireView().findViewById<FrameLayout>(R.id.kudos_email_loading).visibility = View.GONE
                }),
                CoroutineScope(Dispatchers.IO),
                viewLifecycleOwner.lifecycleScope,
                AppModule.provideCommunityRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                false).perform()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a false flag leave the close button visible; INVISIBLE keeps its
        // layout space.
        if (arguments?.getBoolean(ONBOARDING_ARG, false) == true) {
            requireView().findViewById<ImageButton>(R.id.kudos_email_close).visibility = View.INVISIBLE
        }
        populateTexts()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun populateTexts() {
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.kudos_email_title),
                ApplangaStrings.getString(context, R.string.kudos_email_title))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.kudos_email_organisationEntityHint),
                ApplangaStrings.getString(context, R.string.kudos_email_input_label))
        Applanga.setText(requireView().findViewById<StyleableTextView>(R.id.kudos_email_message),
                ApplangaStrings.getString(context, R.string.kudos_email_message))
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.kudos_email_confirmButton),
                ApplangaStrings.getString(context, R.string.challenge_settings_continue_btn))
        // Only the back and skip labels pass through ValueFormatter.toSpanned, so their strings
        // can carry formatting that the plain labels above would show as text.
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.kudos_email_backToOrganisationDetailsButton),
                ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.kudos_email_back)))
        Applanga.setText(requireView().findViewById<StyleableButton>(R.id.kudos_email_skipButton),
                ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.thanks_not_now)))
    }

    private fun setupListeners() {
        requireView().findViewById<StyleableEditText>(R.id.kudos_email_input)
                .addTextChangedListener(object : SimpleTextWatcher() {
                    // Fires on each edit and also when onStart writes the loaded e-mail, so the
                    // confirm button matches the pre-filled value without any typing.
                    override fun afterTextChanged(s: Editable?) {
                        updateConfirmVisibility(s)
                    }
                })
        requireView().findViewById<StyleableButton>(R.id.kudos_email_skipButton).setOnClickListener {
            listener?.onSkip()
        }
        // The close button reports the same onSkip as the skip button.
        requireView().findViewById<StyleableImageButton>(R.id.kudos_email_close).setOnClickListener {
            listener?.onSkip()
        }
        requireView().findViewById<StyleableButton>(R.id.kudos_email_backToOrganisationDetailsButton).setOnClickListener {
            listener?.onBack()
        }
        requireView().findViewById<StyleableButton>(R.id.kudos_email_confirmButton).setOnClickListener {
            submitEmail()
        }
    }

    private fun updateConfirmVisibility(s: Editable?) {
        val matcher = emailPattern.matcher(s.toString())
        requireView().findViewById<StyleableButton>(R.id.kudos_email_confirmButton).visibility = if (matcher.matches()) View.VISIBLE else View.INVISIBLE
    }

    private fun submitEmail() {
        val callback = object : EditProfile.Callback {
            override fun onSuccess(profile: Profile) {
                requireView().findViewById<View>(R.id.kudos_email_progressBar).visibility = View.GONE
                listener?.onConfirm()
                AppLogger.logRaw(KudosEmailFragment::class.simpleName, "SUCCESS: $profile")
            }

            // Every failure shows the invalid company e-mail dialog, whatever the throwable was.
            override fun onError(throwable: Throwable) {
                requireView().findViewById<View>(R.id.kudos_email_progressBar).visibility = View.GONE
                ErrorReporter.showDialog(ErrorInfo(ApplangaStrings.getString(context, R.string.companyemail_invalid_title),
                        ApplangaStrings.getString(context, R.string.companyemail_invalid_message)))
            }
        }

        // Each tap builds a fresh IO scope and a separate EditProfile run, alongside the
        // fragment's lifecycleScope.
        val scope = CoroutineScope(Dispatchers.IO)
        // The e-mail is read from the input at tap time and not checked again here; the button is
        // only visible while the pattern matched.
        EditProfile(
                callback,
                scope,
                lifecycleScope,
                AppModule.provideCommunityRepository(),
                AppModule.provideTrackingDataRepository(),
                companyEmail = requireView().findViewById<StyleableEditText>(R.id.kudos_email_input)
                        .text.toString()
        )
                .perform()
    }
}
