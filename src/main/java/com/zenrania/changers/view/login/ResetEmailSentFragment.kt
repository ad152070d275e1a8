/*
 * Shows a confirmation dialog after an e-mail is sent for a password reset, password change or
 * e-mail change. The factory stores the chosen kind as its enum ordinal in the arguments bundle.
 * Once the view exists, readType decodes it, bindTexts fills the title, message and button labels
 * with localized strings for that kind, and setupListeners wires the two buttons. The main button
 * tries to open an e-mail app, and the done link closes the hosting activity.
 */
package com.zenrania.changers.view.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView

class ResetEmailSentFragment : DialogFragment() {

    /**
     * Set only by readType, so any read before onViewCreated runs it throws.
     */
    private lateinit var type : EmailSentType

    private fun readType() {
        val argVal = arguments?.getInt(ARG_TYPE)
        // With no arguments the type falls back to RESET_PASSWORD, and a missing key also yields
        // ordinal 0, which is RESET_PASSWORD; an ordinal such as 2 maps to values()[2],
        // CHANGE_EMAIL.
        type = argVal?.let { EmailSentType.values()[it] } ?: EmailSentType.RESET_PASSWORD
    }

    private fun bindTexts() {
        // When detached, it returns early and the layout's own texts stay in place.
        val activity = activity ?: return

        when (type) {
            EmailSentType.CHANGE_EMAIL -> {
                requireView().findViewById<StyleableTextView>(R.id.fragment_resetEmailSent_title).setText(
                    ApplangaStrings.getString(activity, R.string.edit_email_title)

                )
                requireView().findViewById<StyleableTextView>(R.id.fragment_resetEmailSent_message).setText(
                    ApplangaStrings.getString(activity, R.string.email_confirmation_sent)
                )
            }
            // This branch reuses the reset-password subtitle as its message and changes only the
            // title.
            EmailSentType.CHANGE_PASSWORD -> {
                requireView().findViewById<StyleableTextView>(R.id.fragment_resetEmailSent_title).setText(
                    ApplangaStrings.getString(activity, R.string.change_password_title)

                )
                requireView().findViewById<StyleableTextView>(R.id.fragment_resetEmailSent_message).setText(
                    ApplangaStrings.getString(activity, R.string.onboard_reset_password_subtitle)
                )
            }
            else -> {
                requireView().findViewById<StyleableTextView>(R.id.fragment_resetEmailSent_title).setText(
                    ApplangaStrings.getString(activity, R.string.onboard_reset_password_title)
                )
                requireView().findViewById<StyleableTextView>(R.id.fragment_resetEmailSent_message).setText(
                    ApplangaStrings.getString(activity, R.string.onboard_reset_password_subtitle)
                )
            }
        }
        requireView().findViewById<StyleableButton>(R.id.fragment_resetEmailSent_button).setText(
            ApplangaStrings.getString(activity, R.string.login_reset_password_open_mail)
        )
        requireView().findViewById<StyleableButton>(R.id.fragment_resetEmailSent_doneLink).setText(
            ValueFormatter.toSpanned(ApplangaStrings.getString(activity, R.string.done))
        )
    }

    private fun setupListeners() {
        requireView().findViewById<StyleableButton>(R.id.fragment_resetEmailSent_button).setOnClickListener {
            openEmailApp()
        }

        requireView().findViewById<StyleableButton>(R.id.fragment_resetEmailSent_doneLink).setOnClickListener {
            // This finishes the whole hosting activity rather than only dismissing the dialog.
            activity?.finish()
        }
    }

    // Launches the default e-mail app; shows a toast when none is installed.
    fun openEmailApp() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        try {
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity?.let { activity ->
                Toast.makeText(activity, ApplangaStrings.getString(activity, R.string.no_email_app), Toast.LENGTH_SHORT)
                    .show()

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_email_sent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // readType must run before bindTexts, because bindTexts reads the lateinit type.
        readType()
        bindTexts()
        setupListeners()


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The order of these values is part of the argument format, since the index written by
     * newInstance is read back by position in readType.
     */
    enum class EmailSentType {
        RESET_PASSWORD, CHANGE_PASSWORD, CHANGE_EMAIL
    }

    companion object EmailSentFactory {
        private const val ARG_TYPE = "TYPE"

        /**
         * Sets up the arguments here, so the kind can still be read when the fragment is later
         * created again from those arguments.
         */
        fun newInstance(type : EmailSentType) : ResetEmailSentFragment {
            val fragment = ResetEmailSentFragment()
            val args = Bundle()
            args.putInt(ARG_TYPE, type.ordinal)
            fragment.arguments = args

            return fragment
        }
    }

}
