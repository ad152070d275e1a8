/*
 * Shows an email and password login form and forwards all input and submission to a
 * PassphraseLoginPresenter. The presenter is built from an inner LoginViewImpl, the shared
 * credentials cache and App.prefs. It is created in onActivityCreated, or lazily by getPresenter
 * on first use. onViewCreated sets texts and hints, restores the email from the arguments and only
 * then installs the text watchers. The initial field values are read once when the presenter is
 * created, and every later edit is pushed to it. Validation results come back through
 * LoginViewImpl, which writes error messages onto the input layouts.
 */
package com.zenrania.changers.view.login

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentActivity
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.challenge.cache.ChallengeCredentialsCache
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.domain.model.challenge.ChallengeCredentials
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.onboarding.navigation.OnboardingScreen
import com.zenrania.changers.presentation.login.LoginFormView
import com.zenrania.changers.presentation.login.PassphraseLoginPresenter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableEditText
import com.zenrania.changers.view.customviews.StyleableTextInputLayout
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.SimpleTextWatcher

class LoginFragment : ChallengeBaseFragment() {

	private var presenter: PassphraseLoginPresenter? = null
	/**
	 * Read lazily from the "passphrase" argument, which create does not put; submission uses
	 * passphrase!!, so submitting throws unless that argument was supplied.
	 */
	val passphrase: String? by lazy {
		arguments?.getString("passphrase")
	}

	private fun createCredentialsRepository(): EntityRepository<ChallengeCredentials> {
		return ChallengeCredentialsCache.getInstance()
	}

	private fun initPresenter() {
		presenter = PassphraseLoginPresenter(createLoginView(), createCredentialsRepository(), App.prefs)
		// Seeds the new presenter with whatever the fields already hold, since the watchers only
		// report changes made afterwards.
		presenter!!.updateEmail(requireView().findViewById<StyleableEditText>(R.id.login_email_edit_text).text.toString())
		presenter!!.updatePassword(requireView().findViewById<StyleableEditText>(R.id.login_password_edit_text).text.toString())
	}

	private fun restoreEmail() {
		// Falls back to an empty string when the key is missing; if there is no arguments bundle
		// at all, the value here is null.
		val email = arguments?.getString(emailKey, "")
		Applanga.setText(requireView().findViewById<StyleableEditText>(R.id.login_email_edit_text)!!, email)
	}

	private fun bindTexts() {
		Applanga.setText(
			requireView().findViewById<StyleableTextView>(R.id.login_forgot_password),
			ValueFormatter.toSpanned(ApplangaStrings.getString(context, R.string.onboard_password_forgotten))
		)

		Applanga.setText(
			requireView().findViewById<StyleableButton>(R.id.login_button),
			ApplangaStrings.getString(context, R.string.login_title)
		)
	}

	private fun openResetPassword() {
		// Skips navigation when the fragment is not attached, and does nothing if no lifecycle
		// activity is available.
		if (!isAdded) {
			return
		}

		getLifecycleActivity()?.let {
			startActivity(ResetPasswordActivity.createIntent(it, false))
			// Slides the reset screen in from the right, with 0 meaning no exit animation for the
			// current screen.
			it.overridePendingTransition(R.anim.slide_in_right, 0)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.login_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		bindTexts()
		setupEmpty()
		setHints()
		// The email is restored before setupListeners runs, so the restored text does not trigger
		// the email watcher.
		restoreEmail()
		setupListeners()
	}

	private fun getPresenter(): PassphraseLoginPresenter {
		// Builds the presenter on demand, so watcher and click callbacks work even if they fire
		// before onActivityCreated.
		if (presenter == null) {
			initPresenter()
		}
		return presenter!!
	}

	private fun clearErrors() {
		requireView().findViewById<StyleableTextInputLayout>(R.id.login_email_layout).error = ""
		requireView().findViewById<StyleableTextInputLayout>(R.id.login_password_layout).error = ""
	}

	private fun setHints() {
		Applanga.setHint(
			requireView().findViewById<StyleableEditText>(R.id.login_email_edit_text),
			ApplangaStrings.getString(getLifecycleActivity(), R.string.register_email)
		)

		Applanga.setHint(
			requireView().findViewById<StyleableEditText>(R.id.login_password_edit_text),
			ApplangaStrings.getString(getLifecycleActivity(), R.string.register_password)
		)
	}

	private fun setupEmpty() {
	}

	private fun setupListeners() {
		val passwordEditText = requireView().findViewById<StyleableEditText>(R.id.login_password_edit_text)
		passwordEditText.addTextChangedListener(object: SimpleTextWatcher() {
			override fun afterTextChanged(s: Editable) {
				getPresenter().updatePassword(s.toString())
			}
		})

		val emailEditText = requireView().findViewById<StyleableEditText>(R.id.login_email_edit_text)
		emailEditText.addTextChangedListener(object: SimpleTextWatcher() {
			override fun afterTextChanged(s: Editable) {
				getPresenter().updateEmail(s.toString())
			}
		})

		val passwordTextView = requireView().findViewById<StyleableEditText>(R.id.login_password_edit_text)
		passwordTextView.addTextChangedListener(object: SimpleTextWatcher() {
			override fun afterTextChanged(s: Editable) {
				getPresenter().updatePassword(s.toString())
			}
		})
		// Submit on the "done" action or on a key release, ignoring key-down events
		passwordTextView.setOnEditorActionListener { _, actionId, event ->
			if (event != null && event.action == KeyEvent.ACTION_DOWN) {
				// Ignores the key-down half of a key press, so only the release triggers
				// submission and the form is sent once per press.
				return@setOnEditorActionListener false
			} else if (actionId == 6 || actionId == EditorInfo.IME_NULL) {
				getPresenter().submitPassphrase(passphrase!!)
				return@setOnEditorActionListener true
			} else {
				return@setOnEditorActionListener false
			}
		}

		val loginButton = requireView().findViewById<StyleableButton>(R.id.login_button)
		loginButton.setOnClickListener {
			// Old field errors are cleared before the presenter validates again, so only the new
			// result is shown.
			clearErrors()
			getPresenter().submitPassphrase(passphrase!!)
		}

		// Add click listener to forgot password text
		val forgotPasswordText = requireView().findViewById<StyleableTextView>(R.id.login_forgot_password)
		forgotPasswordText.setOnClickListener {
			openResetPassword()
		}
	}

	private fun createLoginView(): LoginFormView {
		return LoginViewImpl()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Runs after onViewCreated, so the fields already hold the restored email; each call
		// replaces any existing presenter with a fresh one.
		initPresenter()
	}

	override fun onStart() {
		super.onStart()
		// Asks the presenter to hide its loading state every time the fragment starts, creating
		// the presenter first if it does not exist yet.
		getPresenter().hideLoading()
	}

	/**
	 * Inner so its error methods can reach the fragment's views; each method returns early when
	 * the fragment is not added, because requireView would throw otherwise.
	 */
	private inner class LoginViewImpl : BaseLoginView(), LoginFormView {
		private val loginType = OnboardingScreen.LOGIN
		override val currentScreen: OnboardingScreen get() = this.loginType

		override fun showFirstNameError() {
			if (!isAdded) {
				return
			}
			// Writes the empty-field message onto the email layout.
			requireView().findViewById<StyleableTextInputLayout>(R.id.login_email_layout)!!.error = ApplangaStrings.getString(
				this@LoginFragment.context, R.string.profile_empty_field
			)
		}

		override fun showEmailError() {
			if (!isAdded) {
				return
			}
			requireView().findViewById<StyleableTextInputLayout>(R.id.login_password_layout)!!.error = ApplangaStrings.getString(
				this@LoginFragment.context, R.string.profile_empty_field
			)
			// Removing the error icon leaves only the message text on the password layout.
			requireView().findViewById<StyleableTextInputLayout>(R.id.login_password_layout).errorIconDrawable = null
		}

		override fun showTermsError() {
			if (!isAdded) {
				return
			}
			// Puts the wrong-password message on the password layout.
			requireView().findViewById<StyleableTextInputLayout>(R.id.login_password_layout)!!.error = ApplangaStrings.getString(
				this@LoginFragment.context, R.string.login_wrong_password
			)
			requireView().findViewById<StyleableTextInputLayout>(R.id.login_password_layout).errorIconDrawable = null
		}

		override fun getHostActivity(): FragmentActivity? {
			return getLifecycleActivity()
		}
	}

	companion object {
		const val emailKey = "email"

		fun create(email: String): LoginFragment {
			val bundle = Bundle().apply {
				putString(emailKey, email)
			}
			return LoginFragment().apply {
				arguments = bundle
			}
		}
	}
}
