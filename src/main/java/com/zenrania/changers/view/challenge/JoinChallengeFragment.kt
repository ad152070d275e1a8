/*
 * Shows a join-challenge screen where the user enters credentials and passes text changes and
 * button taps to a LoginPresenter, whose view callbacks update this screen. The host activity must
 * implement Listener, which is checked in onAttach and cleared in onDetach. onViewCreated sets the
 * localized texts, creates the presenter and then binds the listeners. onActivityCreated then
 * pushes any text already in the field. Most presenter callbacks check isAdded and a non-null view
 * before touching the UI, and success or a sign-in request is reported to the host through
 * Listener.
 */
package com.zenrania.changers.view.challenge

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.login.LoginPresenter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.android.synthetic.main.fragment_joinchallenge.*

class JoinChallengeFragment : ChallengeBaseFragment() {

    // Host activity, set in onAttach and null after onDetach, so every call on it uses a safe
    // call.
    private var listener: Listener? = null

    // Assigned in setupPresenter during onViewCreated; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var presenter: LoginPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, so later callbacks can rely on the host handling onLoggedIn
        // and onSignInRequested.
        if (context !is Listener) {
            throw RuntimeException("$context must implement ChallengeSettingsNoTeamsFragment.Listener")
        }
        listener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_joinchallenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTexts()
        // The presenter is created before the listeners are bound, because the text watcher and
        // both click lambdas call it directly.
        setupPresenter()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        val credentialsView = fragment_joinChallenge_credentialsEditText
        credentialsView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is ignored, so the presenter keeps its previous credentials.
                if (s == null) {
                    return
                }

                // Every edit sends the whole current text, not just the changed part.
                presenter.updateCredentials(s.toString())
            }
        })

        val joinButton = fragment_joinChallenge_joinButton
        joinButton.setOnClickListener { presenter.login() }

        val cancelButton = fragment_joinChallenge_cancelButton
        // Cancel goes through the presenter instead of calling the host directly.
        cancelButton.setOnClickListener { presenter.openSignIn() }
    }

    private fun setupTexts() {
        val context = context

        val editText = fragment_joinChallenge_credentialsEditText
        editText.hint = LocalizedStrings.getString(context, R.string.join_challenge_company_email)

        val title = fragment_joinChallenge_title
        title.text = LocalizedStrings.getString(context, R.string.challenge_settings_join_challenge_explanation)

        val message = fragment_joinChallenge_message
        message.text = LocalizedStrings.getString(context, R.string.join_challenge_subtitle)

        val joinButton = fragment_joinChallenge_joinButton
        joinButton.text = LocalizedStrings.getString(context, R.string.register_join_challenge_take_part_btn)

        val cancelButton = fragment_joinChallenge_cancelButton
        // The cancel label is the only text converted with ValueFormatter.toSpanned before it is
        // set.
        cancelButton.text = ValueFormatter.toSpanned(LocalizedStrings.getString(context, R.string.register_join_challenge_no_tnx))

        val disclaimer = fragment_joinChallenge_disclaimer
        disclaimer.text = LocalizedStrings.getString(context, R.string.register_disclaimer)
    }

    private fun setupPresenter() {
        presenter = LoginPresenter(object : LoginPresenter.LoginView {
            override fun showProgress() {
                // The presenter may call back after the fragment is removed; without this check
                // the view lookups below would run on a detached fragment.
                if (!isAdded) {
                    return
                }

                // The synthetic lookup gives null when the view is gone, so the method returns
                // without doing anything.
                val progress = fragment_joinChallenge_progressBar ?: return

                progress.visibility = View.VISIBLE
            }

            override fun hideProgress() {
                if (!isAdded) {
                    return
                }

                val progress = fragment_joinChallenge_progressBar ?: return

                progress.visibility = View.GONE
            }

            override fun showEmptyCredentialsError() {
                if (!isAdded) {
                    return
                }

                val inputLayout = fragment_joinChallenge_credentialsLayout ?: return
                inputLayout.error = LocalizedStrings.getString(lifecycleActivity, R.string.profile_empty_field)
            }

            override fun clearError() {
                if (!isAdded) {
                    return
                }

                val inputLayout = fragment_joinChallenge_credentialsLayout ?: return
                inputLayout.error = null
            }

            override fun showMatchError() {
                if (!isAdded) {
                    return
                }

                val inputLayout = fragment_joinChallenge_credentialsLayout ?: return
                inputLayout.error = LocalizedStrings.getString(lifecycleActivity, R.string.join_challenge_no_such_challenge_title)
            }

            override fun showSuccess() {
                // There is no isAdded check here; after detach the listener is null, so the call
                // does nothing.
                listener?.onLoggedIn()
            }

            override fun showDialog() {
                // Disables the join button, the field and the cancel button so the credentials
                // can't be changed or resubmitted; dismissDialog turns them back on.
                val joinButton = fragment_joinChallenge_joinButton
                joinButton.isEnabled = false

                val credentialsEditText = fragment_joinChallenge_credentialsEditText
                credentialsEditText.isEnabled = false

                val cancelButton = fragment_joinChallenge_cancelButton
                cancelButton.isEnabled = false
            }

            override fun showEmailVerification(email: String) {
                // Without an activity, no dialog is shown. The theme
                // wrapper styles the dialog.
                val context: Context = lifecycleActivity ?: return
                val contextThemeWrapper = ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)
                val mAlertDialogBuilder = AlertDialog.Builder(contextThemeWrapper)
                mAlertDialogBuilder.setTitle(LocalizedStrings.getString(context, R.string.org_confirmation_dialog_title))
                mAlertDialogBuilder.setMessage(LocalizedStrings.getStringWithArgs(context, R.string.org_confirmation_dialog_text, email))
                // The host hears of success only after the user taps this button, and the mail app
                // is opened before the dialog is dismissed.
                mAlertDialogBuilder.setPositiveButton(LocalizedStrings.getString(context, R.string.login_reset_password_open_mail)) { di, _ ->
                    openMailApp()
                    di.dismiss()
                    showSuccess()
                }
                mAlertDialogBuilder.show()
            }

            override fun showSignInForm() {
                listener?.onSignInRequested()
            }

            override fun dismissDialog() {
                if (!isAdded) {
                    return
                }

                // If any lookup gives null, that view and the ones after it stay disabled.
                val joinButton = fragment_joinChallenge_joinButton ?: return
                joinButton.isEnabled = true

                val credentialsEditText = fragment_joinChallenge_credentialsEditText ?: return
                credentialsEditText.isEnabled = true

                val cancelButton = fragment_joinChallenge_cancelButton ?: return
                cancelButton.isEnabled = true
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The watcher fires only on changes, so text already in the field, such as restored state,
        // is pushed here.

        val editText = fragment_joinChallenge_credentialsEditText
        // Runs after onViewCreated, so the presenter is already assigned at this point.
        presenter.updateCredentials(editText.text.toString())
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so presenter callbacks that arrive after detach can't reach the old activity.
        listener = null
    }

    private fun openMailApp() {
        // With no activity attached, no mail app is opened.
        val activity = lifecycleActivity ?: return
        ViewUtils.openEmailApp(activity)
    }

    // Callbacks the host activity must provide for a finished login and for a switch to sign-in.
    interface Listener {
        fun onLoggedIn()
        fun onSignInRequested()
    }
}
