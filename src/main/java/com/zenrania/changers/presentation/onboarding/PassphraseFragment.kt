/*
 * Fragment for the passphrase step of onboarding that inflates its layout, binds its views and
 * fills them with localized strings through Applanga. It hands the passphrase field, its layout
 * and the continue button to the base class through the email-named input members, so any code
 * that reads those members works on the passphrase views. Views are bound in onViewCreated before
 * the base class runs, and bindTexts is the override that fills their text.
 */
package com.zenrania.changers.presentation.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.onboarding.OnboardingFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class PassphraseFragment : OnboardingFragment(), B2bPassphraseView {
    private lateinit var continueButton: Button
    private lateinit var inputLayout: TextInputLayout
    private lateinit var message: TextView
    private var welcomeView: TextView? = null
    private var hintView: TextView? = null
    private var footerView: TextView? = null
    override lateinit var progressBar: View
    private lateinit var passphraseContainer: View
    private lateinit var input: TextInputEditText

    private fun bindViews(view: View) {
        footerView = view.findViewById<TextView>(R.id.passphrase_footer)
        passphraseContainer = view.findViewById<View>(R.id.passphrase_container)
        input = view.findViewById<TextInputEditText>(R.id.passphrase_input)
        message = view.findViewById<TextView>(R.id.passphrase_message)
        continueButton = view.findViewById<Button>(R.id.passphrase_continue)
        inputLayout = view.findViewById<TextInputLayout>(R.id.passphrase_input_layout)
        welcomeView = view.findViewById<TextView>(R.id.passphrase_welcome)
        progressBar = view.findViewById<View>(R.id.passphrase_progressBar)
        hintView = view.findViewById<TextView>(R.id.passphrase_hint)
    }

    override val emailInput: TextInputEditText
        get() = input

    override val emailInputLayout: TextInputLayout
        get() = inputLayout

    override val submitButton: Button
        get() = continueButton

    override fun bindTexts() {
        // The welcome, hint and footer views are nullable, so each one gets text only if it was
        // bound; the other views are set directly.
        welcomeView?.let { view ->
            Applanga.setText(
                view,
                ApplangaStrings.getString(context, R.string.passphrase_welcome)
            )
        }
        // Only the message text passes through ValueFormatter.toSpanned before it is set.
        Applanga.setText(
            message,
            ValueFormatter.toSpanned(
                ApplangaStrings.getString(context, R.string.passphrase_message)
            )
        )
        Applanga.setText(
            continueButton,
            ApplangaStrings.getString(context, R.string.passphrase_continue_button)
        )
        hintView?.let { view ->
            Applanga.setText(
                view,
                ApplangaStrings.getString(context, R.string.passphrase_hint)
            )
        }
        footerView?.let { view ->
            Applanga.setText(
                view,
                ApplangaStrings.getString(context, R.string.passphrase_footer)
            )
        }
    }

    /**
     * Reports the PassphraseActivity object as this step's Screen.
     */
    override fun getLauncher(): Screen {
        return PassphraseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_passphrase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding before super.onViewCreated means the lateinit fields, including the overridden
        // progressBar, are set if the base reads them there; reading an unset lateinit would throw
        // UninitializedPropertyAccessException.
        bindViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
