/*
 * Collects an email address for a password reset, checks it locally and hands it to the host
 * activity. The host is captured as ResetPasswordListener in onAttach and released in onDetach.
 * onViewCreated fills the localized texts and wires the keyboard action, the text watcher and both
 * buttons. The keyboard action and the reset button both go through validateAndSubmit. That method
 * either shows an inline error and focuses the field, or shows the progress bar and passes the
 * email to the listener. The progress and input hooks from BaseResetFragment toggle the progress
 * bar and enable or disable both the email field and the reset button.
 */
package com.zenrania.changers.view.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isInvisible
import com.zenrania.changers.R
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableTextInputLayout
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.SimpleTextWatcher

class ResetPasswordFragment : BaseResetFragment() {

    /**
     * This is a different type from ChangePasswordFragment.ResetPasswordListener even though the
     * methods match, so the host must implement this nested type.
     */
    interface ResetPasswordListener {
        fun onResetRequested(email: String)
        fun cancel()
    }

    private var listener: ResetPasswordListener? = null


    /**
     * A blank email, or one without "@", shows the invalid-email message and moves focus to the
     * field; for example "user.example.com" is rejected, while "a@b" passes and is sent on.
     */
    private fun validateAndSubmit() {

        var focusView: View? = null

        var cancel = false

        // Store values at the time of the reset attempt.
        val email = requireView().findViewById<StyleableEditText>(R.id.fragment_resetPassword_email).text.toString()


        // Reset errors.
        requireView().findViewById<StyleableTextInputLayout>(R.id.fragment_resetPassword_emailLayout).error = null

        // Check for a valid email address.
        if (TextUtils.isEmpty(email) || !isValidEmail(email)) {
            requireView().findViewById<StyleableTextInputLayout>(R.id.fragment_resetPassword_emailLayout).error = getString(R.string.register_email_invalid)
            focusView = requireView().findViewById(R.id.fragment_resetPassword_email)
            cancel = true
        }

        if (cancel) {
            focusView?.requestFocus()
        } else {
            // The progress bar is shown before the listener is called, so it is already visible
            // while the host handles the request; a detached fragment has no listener, and the
            // email then goes nowhere.
            setLoading(true)
            val l = listener
            l?.onResetRequested(email)
        }
    }

    /**
     * Checks only for an "@" anywhere in the text, so "@" alone or "a@" count as valid.
     */
    private fun isValidEmail(email: String): Boolean {
        return email.contains("@")
    }

    /**
     * These texts are set directly on the views rather than through Applanga; only the cancel
     * label goes through ValueFormatter.toSpanned.
     */
    private fun bindTexts() {
        requireView().findViewById<StyleableTextView>(R.id.fragment_resetPassword_title).setText(
            ApplangaStrings.getString(context, R.string.onboard_reset_password_title)
        )
        requireView().findViewById<StyleableTextView>(R.id.fragment_resetPassword_message).setText(
            ApplangaStrings.getString(context, R.string.rest_password_message)
        )
        requireView().findViewById<StyleableTextView>(R.id.fragment_resetPassword_hint).setText(
            ApplangaStrings.getString(context, R.string.register_email)
        )
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton).setText(
            ApplangaStrings.getString(context, R.string.onboard_reset_password_send)
        )
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_cancel).setText(
           ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.action_cancel))
        )
    }

    private fun setupListeners() {
        requireView().findViewById<StyleableEditText>(R.id.fragment_resetPassword_email)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, id: Int, keyEvent: KeyEvent?): Boolean {
                // Returning false for the key-down half lets the key release alone trigger one
                // submission per press; IME_ACTION_DONE and IME_NULL are the only actions
                // accepted.
                if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    return false
                } else if ( id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    validateAndSubmit()
                    return true
                }
                return false
            }
        })

        requireView().findViewById<StyleableEditText>(R.id.fragment_resetPassword_email)
            .addTextChangedListener(object : SimpleTextWatcher() {
                // Any edit clears the previous error, so the invalid-email message disappears as
                // soon as the user types.
                override fun afterTextChanged(editable: Editable?) {
                    // Reset errors.
                    requireView().findViewById<StyleableTextInputLayout>(R.id.fragment_resetPassword_emailLayout).error = null
                }
            })

        requireView().findViewById<StyleableEditText>(R.id.fragment_resetPassword_email)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView, id: Int, keyEvent: KeyEvent?): Boolean {
                    if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                        return false
                    } else if ( id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                        validateAndSubmit()
                        return true
                    }
                    return false
                }
            })

        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton).setOnClickListener {
            validateAndSubmit()
        }

        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_cancel)
            .setOnClickListener {
                listener?.cancel()
            }
    }

    override fun hideProgress() {
        // isInvisible hides the bar while keeping its layout space, whereas setLoading uses GONE.
        requireView()
            .findViewById<ProgressBar>(R.id.fragment_resetPassword_progress)
            .isInvisible = true
    }

    override fun showProgress() {
        requireView()
            .findViewById<ProgressBar>(R.id.fragment_resetPassword_progress)
            .isInvisible = false
    }

    override fun disableInputs() {
        // Both the field and the button are disabled, so neither typing nor a click can start
        // another request.
        requireView().findViewById<StyleableEditText>(R.id.fragment_resetPassword_email).isEnabled = false
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton).isEnabled = false
    }

    override fun enableInputs() {
        requireView().findViewById<StyleableEditText>(R.id.fragment_resetPassword_email).isEnabled = true
        requireView().findViewById<StyleableButton>(R.id.fragment_resetPassword_resetButton).isEnabled = true
    }


    /**
     * Sets the bar's visibility right away, then animates its alpha to 1 when b is true or to 0
     * when false, over the platform's short animation duration; the visibility is applied again
     * when the animation ends.
     */
    fun setLoading(b: Boolean) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        requireView().findViewById<ProgressBar>(R.id.fragment_resetPassword_progress).visibility = if (b)  View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.fragment_resetPassword_progress).apply {
            animate()
                .setDuration(shortAnimTime)
                .alpha((if (b) 1 else 0).toFloat())
                .setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        // The animation can finish after the fragment is removed, when requireView
                        // would throw, so the callback stops early.
                        if (!isAdded) {
                            return
                        }

                        requireView().findViewById<ProgressBar>(R.id.fragment_resetPassword_progress).visibility = if (b)  View.VISIBLE else View.GONE
                    }
                })
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        bindTexts()
        setupListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the listener makes attachment fail immediately with a
        // RuntimeException.
        if (context is ResetPasswordListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Once the host is dropped here, later clicks on cancel and submit reach no listener.
        listener = null

    }

    override fun onStart() {
        super.onStart()
        ErrorReporter.attach(context, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: return
    }


    companion object ResetPasswordFactory {
        /**
         * No arguments are passed, so the user types the email rather than the caller supplying
         * it.
         */
        @JvmStatic
        fun newInstance() : ResetPasswordFragment {
            return ResetPasswordFragment()
        }
    }
}
