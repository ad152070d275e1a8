/*
 * Shared base for onboarding screens that take an e-mail or passphrase and pass it to a
 * B2bPassphrasePresenter, which answers through the B2bPassphraseView methods. Subclasses supply
 * the input, its layout, the button, the progress bar, the texts and the launching Screen.
 * onViewCreated binds texts, then creates the presenter seeded with the field's current text, then
 * binds listeners, so no listener can run before presenter is set. Presenter callbacks either show
 * inline errors or alerts, or start another activity: login with a passphrase, or onboarding
 * intents carrying an e-mail or a skip-to-login instruction.
 */
package com.zenrania.changers.view.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.fragment.app.FragmentActivity
import com.zenrania.changers.R
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.app.App
import com.zenrania.changers.presentation.onboarding.B2bPassphrasePresenter
import com.zenrania.changers.presentation.onboarding.B2bPassphraseView
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.presentation.onboarding.flow.UserInput
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.login.LoginActivity
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

abstract class OnboardingFragment : ChallengeBaseFragment(), B2bPassphraseView {
    protected abstract val emailInput: TextInputEditText
    protected abstract val emailInputLayout: TextInputLayout
    protected abstract val submitButton: Button
    protected abstract fun bindTexts()
    protected abstract fun getLauncher(): Screen
    protected abstract val progressBar: View
    /**
     * Assigned in setUpPresenter during onViewCreated, and reading it earlier throws
     * UninitializedPropertyAccessException. A new presenter is made each time the view is created.
     */
    protected lateinit var presenter: B2bPassphrasePresenter

    private fun setUpPresenter() {
        presenter = B2bPassphrasePresenter(this, App.analytics)
        // Seeds the presenter with any text already in the field. The text watcher is attached
        // only afterwards and reports only later changes.
        presenter.setTrimmedPassphrase(emailInput.text.toString())
    }

    /**
     * Does nothing when the fragment is detached or has no activity, so late presenter callbacks
     * start no activity. Otherwise the new screen slides in from the right.
     */
    private fun startActivitySafely(intent: Intent) {
        if (!isAdded()) {
            return
        }
        val activity: Activity? = lifecycleActivity
        if (activity != null) {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    protected open fun bindListeners() {
        submitButton.setOnClickListener(View.OnClickListener { v: View? ->
            presenter.onSubmit()
        })

        emailInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                presenter.setTrimmedPassphrase(editable.toString())
            }
        })

        emailInput.setOnEditorActionListener(OnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
            // Only the key release or the IME action submits, never the key-down event.
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                return@OnEditorActionListener false
            }
            // IME_NULL comes with the hardware Enter key, so Enter and the Done action both
            // submit. Returning true consumes the action, and false leaves other actions to the
            // system.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                presenter.onSubmit()
                true
            } else {
                false
            }
        })
    }

    /**
     * onStart comes after onViewCreated, so presenter is set here. Returning to the screen clears
     * any loading state left from before.
     */
    public override fun onStart() {
        super.onStart()
        presenter.hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTexts()
        setUpPresenter()
        bindListeners()
    }

    /**
     * Reports this outcome inline as an error on the input layout with the no-such-challenge text.
     * It removes the error icon so only the text shows.
     */
    override fun showSuccessScreen() {
        emailInputLayout.error = ApplangaStrings.getString(
            context,
            R.string.join_challenge_no_such_challenge_title
        )
        emailInputLayout.setErrorIconDrawable(null)
    }

    private fun showAlert(title: String, message: String) = ErrorReporter.showDialog(ErrorInfo(title, message))

    /**
     * The dialog title is the localized try-later text, and the body is the message from the
     * presenter.
     */
    override fun showErrorMessage(message: String) {
        showAlert(
            ApplangaStrings.getString(getLifecycleActivity(), R.string.register_try_later), message
        )
    }

    /**
     * Opens LoginActivity with the passphrase under the PASSPHRASE extra. The activity and
     * attachment checks are repeated inside startActivitySafely.
     */
    public override fun showPassphrase(passphrase: String) {
        if (getLifecycleActivity() != null) {
            val intent = Intent(requireContext(), LoginActivity::class.java)
            val bundle = Bundle()
            bundle.putString("PASSPHRASE", passphrase)
            intent.putExtras(bundle)
            startActivitySafely(intent)
        }
    }

    /**
     * Builds an onboarding intent from this subclass's launcher screen that skips ahead to the
     * step named by OnboardingStep.LOGIN's key name.
     */
    override fun showPassphraseHelp() {
        val activity: FragmentActivity? = getLifecycleActivity()
        if (activity != null) {
            startActivitySafely(
                OnboardingController.intentFor(
                    activity, getLauncher(), UserInput().withSkipTo(
                        OnboardingStep.LOGIN.keyName()
                    )
                )
            )
        }
    }

    /**
     * Ignored once detached. Otherwise it shows the bar and disables the field, so the text cannot
     * change while loading is shown.
     */
    override fun showLoading() {
        if (!isAdded()) {
            return
        }
        progressBar.visibility = View.VISIBLE
        emailInput.isEnabled = false
    }

    public override fun hideLoading() {
        if (!isAdded()) {
            return
        }
        progressBar.visibility = View.GONE
        emailInput.isEnabled = true
    }

    /**
     * Sends the e-mail under the unregistered key, from this subclass's own launcher screen.
     */
    override fun showEmailPrompt(email: String) {
        val activity: FragmentActivity? = getLifecycleActivity()
        if (activity != null) {
            startActivitySafely(
                OnboardingController.intentFor(
                    activity,
                    getLauncher(),
                    UserInput().putExtra(
                        JoinB2bChallengeActivity.unregisteredEmailKey, email
                    )
                )
            )
        }
    }

    /**
     * The title and message both come from localized resources, and nothing from the presenter is
     * shown.
     */
    override fun showResetPrompt() {
        showAlert(ApplangaStrings.getString(getLifecycleActivity(), R.string.register_connection), ApplangaStrings.getString(getLifecycleActivity(), R.string.confirm_fail))
    }

    /**
     * Uses the same inline style as showSuccessScreen, with the empty-field text.
     */
    override fun showEmptyPassphraseError() {
        emailInputLayout.error = ApplangaStrings.getString(
            context,
            R.string.profile_empty_field
        )
        emailInputLayout.setErrorIconDrawable(null)
    }

    /**
     * Unlike showEmailPrompt, this always names JoinB2bChallengeActivity's screen as the launcher,
     * whichever subclass is showing, and puts the e-mail under the registered key.
     */
    public override fun showEmailField(email: String) {
        val activity: FragmentActivity? = getLifecycleActivity()
        if (activity != null) {
            startActivitySafely(
                OnboardingController.intentFor(
                    activity,
                    JoinB2bChallengeActivity.Companion,
                    UserInput().putExtra(
                        JoinB2bChallengeActivity.registeredEmailKey, email
                    )
                )
            )
        }
    }
}
