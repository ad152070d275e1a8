/*
 * Runs an account registration form. View callbacks copy each field and checkbox into a
 * RegisterPresenter. The presenter reports validation and server errors back through the inner
 * RegisterFragmentView, which marks the matching input layout or shows a dialog. The presenter is
 * built on first access from the current field contents and rebuilt in onViewStateRestored, so it
 * starts from the restored views before onStart hides the loading indicator. Registration starts
 * from the register button or from the keyboard action on the confirmation field, and both pass
 * the passphrase argument.
 */
package com.zenrania.changers.view.login

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.applanga.android.Applanga
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.binding.RegisterFragmentBinding
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.challenge.ChallengeCredentials
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.onboarding.navigation.OnboardingScreen
import com.zenrania.changers.presentation.login.RegisterFormView
import com.zenrania.changers.presentation.login.RegisterPresenter
import com.zenrania.changers.presentation.login.UserIdProvider
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.legal.LegalLinks
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.challenge.cache.ChallengeCredentialsCache
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.SimpleTextWatcher

//
// class RegisterFragment
//
class RegisterFragment : ChallengeBaseFragment()
{
    
    //
    // companion
    //
    
    companion object
    {
        // Arguments key for the prefilled email; newInstance writes it and populateFields reads it
        // back.
        const val EMAIL = "email"
        
        
        
        
        
        // The email travels in the arguments Bundle rather than a field, so it survives the
        // fragment being recreated by the framework.
        fun newInstance(email: String) :Fragment
        {
            val args = Bundle()
            args.putString(EMAIL, email)
            
            val fragment = RegisterFragment()
            fragment.arguments = args
            
            return fragment
        }
    }
    
    
    
    
    
    //
    // properties
    //
    
    private var presenter : RegisterPresenter ?= null
        get()
        {
            // The first access builds the presenter from the bound views, so any access before
            // onCreateView assigns binding throws UninitializedPropertyAccessException.
            if(field == null)
            {
                initPresenter()
            }
            
            return field
        }
    
    
    
    
    /**
     * Assigned in onCreateView; every listener, presenter seed and error display reads views
     * through it.
     */
    private lateinit var binding :RegisterFragmentBinding
    
    /**
     * Read once from the arguments on first use, under its own key separate from EMAIL. Both
     * registration paths apply !! to it, so registering without this argument throws
     * NullPointerException.
     */
    val passphrase by lazy { arguments?.getString("passphrase") }
    
    
    
    
    
    //
    // private properties
    //
    
    private val registerView : RegisterFormView
        get() = RegisterFragmentView()
    
    /**
     * A getter rather than a stored value, so every read yields a new ConfigProviderImpl; the
     * repository getter likewise asks the cache for its instance on each read.
     */
    private val configProvider : UserIdProvider
        get() = ConfigProviderImpl()
    
    private val repository : EntityRepository<ChallengeCredentials>
        get() = ChallengeCredentialsCache.getInstance()
    
    
    
    
    
    //
    // private func
    //
    
    private fun initPresenter()
    {
        // Each call builds a fresh presenter with a new RegisterFragmentView and
        // ConfigProviderImpl. It then seeds the presenter with whatever the five fields and two
        // checkboxes hold right now, so replacing the presenter keeps typed input. Email and
        // password go through update methods, while the other values are plain property writes.
        presenter = RegisterPresenter(registerView, configProvider, repository, App.prefs)
        
        presenter!!.updateEmail(binding.registerEmailEditText.text.toString())
        presenter!!.firstName = binding.registerFirstNameEditText.text.toString()
        presenter!!.lastName = binding.registerLastNameEditText.text.toString()
        presenter!!.updatePassword(binding.registerPasswordEditText.text.toString())
        presenter!!.passwordConfirmation = binding.registerPasswordConfirmationEditText.text.toString()
        presenter!!.rememberMe = binding.registrationShareEmailCheckbox.isChecked
        presenter!!.termsAccepted = binding.registrationPrivacyTermsCheckbox.isChecked
    }
    
    
    
    private fun populateFields()
    {
        // Missing arguments or a missing key fall back to an empty string, which leaves the field
        // blank. Because listeners are bound first, this setText also fires the email watcher.
        val defaultEmail = arguments?.getString(EMAIL) ?: ""
        
        Applanga.setText(binding.registerEmailEditText, defaultEmail)
        Applanga.setText(binding.fragmentRegisterPasswordTip, ApplangaStrings.getString(context, R.string.register_password_help))
    }
    
    
    
    private fun openPrivacyPolicy()
    {
        // Footer clicks can arrive after the fragment is detached; in that case nothing is opened.
        if(!isAdded)
        {
            return
        }
    
        getLifecycleActivity()?.let{ LegalLinks.openPrivacyPolicy(it) }
    }
    
    
    
    private fun openTermsOfService()
    {
        if(!isAdded)
        {
            return
        }
    
        // Same detach guard as openPrivacyPolicy, then the host activity is handed to the legal
        // link helper.
        getLifecycleActivity()?.let{ LegalLinks.openTermsOfService(it) }
    }
    
    
    
    //
    // private properties
    //
    
    private val passwordTypeface : Typeface
        get() { return AppFonts.regular }
    
    
    
    
    
    //
    // private class
    //
    
    private class ConfigProviderImpl : UserIdProvider
    {
        // Read from App on every access, not cached, so the presenter always sees the current
        // device id.
        override val id :String get()
        {
            return App.deviceId
        }
    }
    
    
    
    
    
    //
    // private inner class
    //
    
    private inner class RegisterFragmentView : BaseLoginView(), RegisterFormView
    {
        //
        // override func
        //
        
        override val currentScreen :OnboardingScreen
            get() = authFlow
        
        
        
        // Marks the confirmation field, drops the error icon so only the message text shows, and
        // moves focus there for correction. The isAdded guard keeps context lookups and view
        // access to the attached fragment.
        override fun showPasswordMismatch()
        {
            if(!isAdded)
            {
                return
            }
            
            binding.registerPasswordConfirmationLayout.error = ApplangaStrings.getString(context, R.string.register_confirm_password_invalid)
            binding.registerPasswordConfirmationLayout.errorIconDrawable = null
            binding.registerPasswordConfirmationEditText.requestFocus()
        }
        
        
        
        // Reported through a dialog built from a title and message string pair, not as an inline
        // field error.
        override fun showEmailInvalid()
        {
            ErrorReporter.showDialog(ErrorInfo(
                ApplangaStrings.getString(context, R.string.alert_gpdr_title),
                ApplangaStrings.getString(context, R.string.alert_gpdr_message)))
        }
        
        
        
        override fun showPasswordTooShort()
        {
            if(!isAdded)
            {
                return
            }
            
            binding.registerPasswordLayout.error = ApplangaStrings.getString(context, R.string.register_password_too_short)
            binding.registerPasswordLayout.errorIconDrawable = null
            binding.registerPasswordEditText.requestFocus()
        }
        
        
        
        // Shown inline under the email field with the email-in-use text; unlike most other error
        // methods it has no isAdded guard.
        override fun showRegistrationFailed()
        {
            binding.registerEmailLayout.error = ApplangaStrings.getString(context, R.string.register_email_in_use)
        }
        
        
        
        // A missing terms acceptance is shown as a dialog, since it concerns a checkbox rather
        // than a text field.
        override fun showTermsRequired()
        {
            ErrorReporter.showDialog(ErrorInfo(
                ApplangaStrings.getString(context, R.string.alert_privacy_terms_title),
                ApplangaStrings.getString(context, R.string.alert_privacy_terms_message)))
        }
        
        
        
        override fun showFirstNameError()
        {
            if(!isAdded)
            {
                return
            }
            
            binding.registerEmailLayout.error = ApplangaStrings.getString(context, R.string.profile_empty_field)
            binding.registerEmailEditText.requestFocus()
        }
        
        
        
        override fun showEmailError()
        {
            if(!isAdded)
            {
                return
            }
        
            binding.registerPasswordLayout.error = ApplangaStrings.getString(context, R.string.profile_empty_field)
            binding.registerPasswordEditText.requestFocus()
        }
        
        
        
        override fun showPasswordTooWeak()
        {
            binding.registerPasswordLayout.error = ApplangaStrings.getString(context, R.string.register_password_weak)
            binding.registerPasswordEditText.requestFocus()
        }
        
        
        
        // Puts the empty-field message on the first-name layout and focuses that field, but only
        // while the fragment is added.
        override fun showFirstNameRequired()
        {
            if(!isAdded)
            {
                return
            }
            
            binding.registerFirstNameLayout.error = ApplangaStrings.getString(context, R.string.profile_empty_field)
            binding.registerFirstNameEditText.requestFocus()
        }
        
        
        
        override fun showLastNameRequired()
        {
            if(!isAdded)
            {
                return
            }
            
            binding.registerLastNameLayout.error = ApplangaStrings.getString(context, R.string.profile_empty_field)
            binding.registerLastNameEditText.requestFocus()
        }
        
        
        
        // Gives BaseLoginView the activity it needs for any UI it shows itself.
        override fun getHostActivity() : FragmentActivity?
            = getLifecycleActivity()
        
        
        
        //
        // private property
        //
        
        private val authFlow : OnboardingScreen = OnboardingScreen.REGISTER
    }
    
    

    //
    // private func
    //
    
    private fun resetTextInputErrors()
    {
        // Clears all five inline errors so that only messages from the next attempt remain
        // visible.
        binding.registerFirstNameLayout.error = ""
        binding.registerLastNameLayout.error = ""
        binding.registerEmailLayout.error = ""
        binding.registerPasswordLayout.error = ""
        binding.registerPasswordConfirmationLayout.error = ""
    }
    
    
    
    private fun setHints()
    {
        // Hints go through Applanga so the localized texts can be swapped at runtime.
        Applanga.setHint(binding.registerFirstNameEditText, ApplangaStrings.getString(lifecycleActivity, R.string.register_first_name))
        Applanga.setHint(binding.registerLastNameEditText, ApplangaStrings.getString(lifecycleActivity, R.string.register_last_name))
        Applanga.setHint(binding.registerEmailEditText, ApplangaStrings.getString(lifecycleActivity, R.string.register_email))
        Applanga.setHint(binding.registerPasswordEditText, ApplangaStrings.getString(lifecycleActivity, R.string.register_password))
        Applanga.setHint(binding.registerPasswordConfirmationEditText, ApplangaStrings.getString(lifecycleActivity, R.string.register_confirm_password))
    }
    
    
    
    private fun configurePasswordFields()
    {
        // Both password fields get masking and the same regular app font, so the two look
        // identical while typing.
        binding.registerPasswordEditText.transformationMethod = PasswordTransformationMethod()
        binding.registerPasswordEditText.typeface = passwordTypeface
        
        binding.registerPasswordConfirmationEditText.transformationMethod = PasswordTransformationMethod()
        binding.registerPasswordConfirmationEditText.typeface = passwordTypeface
    }
    
    
    
    private fun bindListeners()
    {
        binding.registerFirstNameEditText.addTextChangedListener(object: SimpleTextWatcher()
        {
            override fun afterTextChanged(editable: Editable)
            {
                // Fires after every edit, so the presenter always holds the latest text. The !!
                // relies on the presenter getter creating one on demand.
                presenter!!.firstName = editable.toString()
            }
        })
        
        
        binding.registerLastNameEditText.addTextChangedListener(object: SimpleTextWatcher()
        {
            override fun afterTextChanged(editable: Editable)
            {
                presenter!!.lastName = editable.toString()
            }
        })
        
        
        binding.registerEmailEditText.addTextChangedListener(object: SimpleTextWatcher()
        {
            override fun afterTextChanged(editable: Editable)
            {
                // Email and password go through update methods instead of property writes,
                // matching how initPresenter seeds them.
                presenter!!.updateEmail(editable.toString())
            }
        })
        
        
        binding.registerPasswordEditText.addTextChangedListener(object: SimpleTextWatcher()
        {
            override fun afterTextChanged(editable: Editable)
            {
                presenter!!.updatePassword(editable.toString())
            }
        })
        
        
        binding.registerPasswordConfirmationEditText.addTextChangedListener(object: SimpleTextWatcher()
        {
            override fun afterTextChanged(editable: Editable)
            {
                presenter!!.passwordConfirmation = editable.toString()
            }
        })
        
        
        binding.registerPasswordConfirmationEditText.setOnEditorActionListener(object: TextView.OnEditorActionListener
        {
            override fun onEditorAction(v: TextView?, actionId: Int, event : KeyEvent?) :Boolean
            {
                // A hardware Enter sends a down event and then an up event. Returning false on the
                // down event lets only the up event, or an IME action with a null event, register,
                // so one press triggers one registration.
                if(event!= null && event.action == KeyEvent.ACTION_DOWN)
                {
                    return false
                }
                
                // A hardware Enter reports IME_NULL, which equals IME_ACTION_UNSPECIFIED (0), so
                // this accepts both the soft keyboard Done key and a physical Enter.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
                {
                    // Returning true consumes the action. This path does not clear earlier inline
                    // errors, unlike the button.
                    presenter!!.register(passphrase!!)
                    return true
                }
                
                return false
            }
        })
        
        
        binding.registerButton.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Errors are reset before register so that any errors the presenter reports during
                // this call stay visible.
                resetTextInputErrors()
                presenter!!.register(passphrase!!)
            }
        })
        
        
        binding.registrationShareEmailCheckbox.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state.
                presenter!!.rememberMe = binding.registrationShareEmailCheckbox.isChecked
            }
        })
        
        
        binding.registrationPrivacyTermsCheckbox.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                presenter!!.termsAccepted = binding.registrationPrivacyTermsCheckbox.isChecked
            }
        })
        
        
        // Footer link taps are routed through the guarded open helpers.
        binding.privacyFooter.listener = object: PrivacyFooterView.FooterListener
        {
            override fun onPrivacyClicked()
            {
                openPrivacyPolicy()
            }
    
    
            override fun onTermsClicked()
            {
                openTermsOfService()
            }
        }
    }
    
    
    
    private fun setButtonTexts()
    {
        // Returns early when the fragment has no context, e.g. after it is detached, since the
        // string lookups need one.
        val context = context ?: return
        Applanga.setText(binding.registerButton, ApplangaStrings.getString(context, R.string.action_register))
        // The share-email label is a format string filled with the localized app name.
        Applanga.setText(
            binding.registrationShareEmailCheckboxLabel,
            ApplangaStrings.getStringWithArgs(
                context,
                R.string.register_shareEmail_checkbox, ApplangaStrings.getString(context, R.string.app_name))
        )
    }
    
    
    
    private fun updateMarketingVisibility()
    {
        // A build-time flag, so the marketing opt-in row is either always shown or always gone for
        // a given build.
        binding.registerMarketingMailLayout.visibility = if(BuildConfig.ENABLE_MARKETING_EMAIL) View.VISIBLE else View.GONE
    }
    
    
    
    //
    // protected func
    //
    
    protected fun onAfterViewSetup()
    {
        // no additional view setup
    }
    
    
    
    
    
    //
    // override func
    //
    
    override fun onViewStateRestored(savedInstanceState: Bundle?)
    {
        super.onViewStateRestored(savedInstanceState)
        // Always replaces any presenter made lazily during onViewCreated (the email watcher fires
        // when populateFields sets text). Runs after the views restored their state, so the
        // current field text and checkbox states are carried over.
        initPresenter()
    }
    
    
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = RegisterFragmentBinding.inflate(inflater, container, false)
        
        return binding.getRoot()
    }
    
    
   
    override fun onStart()
    {
        super.onStart()
    
        // onViewStateRestored runs before onStart, so a presenter exists here. Hiding the loading
        // state on every start clears a spinner left over from before the fragment was stopped,
        // e.g. after returning from a legal link.
        presenter!!.hideLoading()
    }
    

    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        
        updateMarketingVisibility()
        setButtonTexts()
        bindListeners()
        populateFields()
        onAfterViewSetup()
        configurePasswordFields()
        setHints()
    }
    
    
    
    /**
     * Only delegates; binding stays assigned after the view is destroyed.
     */
    override fun onDestroyView()
    {
        super.onDestroyView()
    }
    
   
}

/*-[ End of RegisterFragment class ]-----------------------------------------------------------------*/
