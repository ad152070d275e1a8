/*
 * Lets the user change the account email address. On creation it sets the layout, fills localized
 * texts, wires the buttons and starts an asynchronous profile read whose callback stores the
 * profile. Sending checks that the field isn't blank, then goes ahead only once that profile has
 * arrived, because the update request needs the user id from it. A successful update clears the
 * form container and swaps in a confirmation fragment, while any error offered to the callback is
 * shown as an invalid-email message on the input layout.
 */
package com.zenrania.changers.view.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.user.IUserApi
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.login.ResetEmailSentFragment
import kotlinx.android.synthetic.main.editemail_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class EditEmailActivity : BaseTrackingActivity() {

    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, EditEmailActivity::class.java)
    }

    override val topNavSelector: String get() = promptTag
    private val promptTag = ".prompt"

    /**
     * Assigned only by the ReadProfile callback, so it stays uninitialized until that read
     * completes, and submitEmail checks for this before using it.
     */
    internal lateinit var currentProfile : Profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before populateTexts and bindClickListeners, which reach this layout's views
        // through the synthetic properties.
        setContentView(R.layout.editemail_activity)
        populateTexts()
        bindClickListeners()
        loadProfile()
    }

    private fun loadProfile() {
        // The read is given an IO scope, the activity's lifecycle scope and the repositories, and
        // its callback replaces currentProfile each time it delivers a result.
        ReadProfile(FunctionReadCallback({ currentProfile = it }),
                    CoroutineScope(Dispatchers.IO),
                    lifecycleScope,
                    profileRepository,
                    LastSuccessTimeRepository,
                    LastFailureTimeRepository).perform()
    }

    override fun attachBaseContext(base: Context) {
        // Wrapping the base context routes this activity's string lookups through Applanga.
        super.attachBaseContext(Applanga.wrap(base))
    }

    private fun populateTexts() {
        Applanga.setText(activity_editEmail_title, ApplangaStrings.getString(this, R.string.edit_email_title))
        Applanga.setText(activity_editEmail_message, ValueFormatter.toSpanned(ApplangaStrings.getString(this, R.string.rest_email_message)))
        Applanga.setHint(activity_editEmail_email, ApplangaStrings.getString(this, R.string.email_sample))
        Applanga.setText(activity_editEmail_sendButton, ApplangaStrings.getString(this, R.string.onboard_reset_password_send))
        Applanga.setText(activity_editEmail_cancel, ValueFormatter.toSpanned(ApplangaStrings.getString(this, R.string.action_cancel)))
        Applanga.setText(activity_editEmail_label, ApplangaStrings.getString(this, R.string.new_email))
    }

    private fun bindClickListeners() {
        activity_editEmail_close.setOnClickListener { finish() }
        activity_editEmail_cancel.setOnClickListener { finish() }
        // The field text is read when the button is clicked and passed on untrimmed.
        activity_editEmail_sendButton.setOnClickListener { submitEmail(activity_editEmail_email.text.toString()) }
    }

    private fun submitEmail(newEmail : String) {
        // A whitespace-only entry such as three spaces counts as blank, so it shows the
        // empty-field error and no request is made.
        if (newEmail.isBlank()) {
            activity_editEmail_emailLayout.error = ApplangaStrings.getString(this, R.string.profile_empty_field)
            return
        }

        // Nothing is sent until the profile has been loaded
        if (!this::currentProfile.isInitialized) return
        val userWebService = webApi
        userWebService.updateProfile(object : BaseCallback<Profile.User>() {
            override fun onSuccess(result: Profile.User) {
                showChangeEmailFragment()
            }

            // Returning true marks every error as handled, so the same invalid-email message
            // appears whatever the status code or error info.
            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                activity_editEmail_emailLayout.error = ApplangaStrings.getString(this@EditEmailActivity, R.string.register_email_invalid)
                return true
            }
        }, currentProfile.user.id, IUserApi.UpdateProfileRequestData(email = newEmail))
    }

    private fun showChangeEmailFragment() {
        (findViewById<View>(R.id.activity_editEmail_container) as? LinearLayoutCompat)?.removeAllViews()
        // commitAllowingStateLoss lets the swap go through even if the network callback arrives
        // after the activity's state has been saved.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.activity_editEmail_container, ResetEmailSentFragment.newInstance(ResetEmailSentFragment.EmailSentType.CHANGE_EMAIL))
                .commitAllowingStateLoss()
    }
}
