/*
 * Shows a confirmation screen that sends a password reset to an email address the fragment already
 * holds, and leaves the outcome to its host activity. The email comes in through the fragment
 * arguments set by newInstance and is read in onCreate. onAttach captures the host as the listener
 * and onDetach releases it. After inflation, onViewCreated fills the localized texts and then
 * wires the close, cancel and reset buttons to the listener. The progress and input hooks
 * overridden from BaseResetFragment toggle only the progress bar and the reset button.
 */
package com.zenrania.changers.view.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView

class ChangePasswordFragment : BaseResetFragment() {

    /**
     * Set only in onCreate from the arguments; if the fragment has no arguments this stays
     * uninitialized, and the reset click throws when it reads it.
     */
    private lateinit var email: String
    /**
     * Nullable because it holds a host only between onAttach and onDetach; the safe calls turn
     * clicks after detachment into no-ops.
     */
    private var listener: ResetPasswordListener? = null

    private fun setClickListeners() {
        // The close icon and the cancel button both go to the same cancel callback; only the reset
        // button passes the email on.
        requireView().findViewById<StyleableImageButton>(R.id.fragment_resetPassword_close)
            .setOnClickListener { listener?.cancel() }
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_cancel)
            .setOnClickListener { listener?.cancel() }
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton)
            .setOnClickListener { listener?.onResetRequested(email) }
    }

    private fun bindTexts() {
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_resetPassword_title),
            ApplangaStrings.getString(context, R.string.change_password_title)
        )

        // The message and the cancel label are passed through ValueFormatter.toSpanned, while the
        // title and the send label are set as plain strings.
        val message = ApplangaStrings.getString(context, R.string.reset_password_message_authenticated)
        Applanga.setText(
            requireView().findViewById<StyleableTextView>(R.id.fragment_resetPassword_message),
            ValueFormatter.toSpanned(message)
        )

        Applanga.setText(
            requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton),
            ApplangaStrings.getString(context, R.string.onboard_reset_password_send)
        )
        Applanga.setText(
            requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_cancel),
            ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.action_cancel))
        )
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.fragment_resetPassword_progress).visibility = View.INVISIBLE
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.fragment_resetPassword_progress).visibility = View.VISIBLE
    }

    override fun disableInputs() {
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton).isEnabled = false
    }

    override fun enableInputs() {
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton).isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_logged_user_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTexts()
        setClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement this class's own nested ResetPasswordListener, which is a
        // separate type from the one in ResetPasswordFragment; any other host makes attachment
        // fail with a RuntimeException.
        if (context is ResetPasswordListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the arguments exist but carry no email string; newInstance always
            // puts one.
            email = it.getString(emailKey)!!
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface ResetPasswordListener {
        fun onResetRequested(email: String)
        fun cancel()
    }

    companion object {
        private const val emailKey = "email"

        /**
         * Lets Java callers use ChangePasswordFragment.newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(email: String): ChangePasswordFragment {
            return ChangePasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(emailKey, email)
                }
            }
        }
    }
}
