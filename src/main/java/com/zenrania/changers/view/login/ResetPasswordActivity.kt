/*
 * Hosts a password reset or, for a logged-in user, a password change, choosing the first fragment
 * from intent extras and switching to a confirmation fragment once the request succeeds. The shown
 * fragment passes the request in through the listener interfaces, and requestPasswordReset
 * disables its inputs, shows progress and sends the email to the token-based or the plain user web
 * API. Results arrive in PasswordResetCallback, which re-enables the fragment and, on connection
 * failures, retries after a one-second delay up to a fixed count. The fragment field must be set,
 * by addInitialFragment or by lookup after recreation, before any request runs.
 */
package com.zenrania.changers.view.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.user.IUserApi
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.user.TokenUserWebApi
import com.zenrania.changers.service.webapi.user.UserWebApi

class ResetPasswordActivity : BaseTrackingActivity(), ChangePasswordFragment.ResetPasswordListener, ResetPasswordFragment.ResetPasswordListener
{
    private var autoSubmitEmail: String? = null
    private var isChangePassword = false
    private lateinit var fragment: BaseResetFragment

    override val topNavSelector: String
    get() = ".prompt"

    override fun onResetRequested(email: String)
    {
        // Each user request starts a fresh chain with a budget of MAX_RETRY_COUNT retries and none
        // used yet.
        requestPasswordReset(email, MAX_RETRY_COUNT, 0)
    }


    override fun cancel()
    {
        finish()
    }


    protected override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.passwordreset_activity)

        readIntentExtras()
        // On recreation the fragment manager restores the fragment itself, so it is only looked up
        // by tag to rebind the field; adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            addInitialFragment()
        }
        else
        {
            (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? BaseResetFragment)?.let { fragment = it }
        }
    }


    override fun attachBaseContext(newBase: Context)
    {
        // Wrapping the base context lets Applanga supply localized resources to the whole
        // activity.
        super.attachBaseContext(Applanga.wrap(newBase))
    }


    private fun addInitialFragment()
    {
        // The change flow needs autoSubmitEmail, because createChangeFragment throws if the intent
        // carried no email.
        fragment = if (isChangePassword)
            createChangeFragment() else createResetFragment()

        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.activity_resetPassword_container,
                fragment, FRAGMENT_TAG
            ).commitAllowingStateLoss()
    }


    private fun replaceWithPasswordFragment()
    {
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_resetPassword_container,
                com.zenrania.changers.view.login.ResetEmailSentFragment.newInstance(
                    if (isChangePassword) ResetEmailSentFragment.EmailSentType.CHANGE_PASSWORD else ResetEmailSentFragment.EmailSentType.RESET_PASSWORD
                )
            ).commitAllowingStateLoss()
    }


    private fun createChangeFragment(): ChangePasswordFragment
    {
        return ChangePasswordFragment.newInstance(autoSubmitEmail!!)
    }


    private fun createResetFragment(): ResetPasswordFragment
    {
        return ResetPasswordFragment.newInstance()
    }


    private fun readIntentExtras()
    {
        // Missing extras fall back to a null email and to the reset flow rather than the change
        // flow.
        autoSubmitEmail = if (intent.hasExtra(EXTRA_AUTO_SUBMIT_EMAIL))
            intent.getStringExtra(EXTRA_AUTO_SUBMIT_EMAIL) else null

        isChangePassword = if (intent.hasExtra(EXTRA_IS_CHANGE_PASSWORD))
            intent.getBooleanExtra(EXTRA_IS_CHANGE_PASSWORD, false) else false
    }


    fun requestPasswordReset(email: String, retries: Int, retryCount: Int)
    {
        fragment.disableInputs()
        fragment.showProgress()

        val api = UserWebApi
        val localTokenApi = TokenUserWebApi(EntityIdStore)
        // Both API functions take the same request data and callback types, so either bound
        // reference can be invoked the same way below.
        val request = if (isChangePassword) localTokenApi::requestChangeUserPassword else api::requestResetUserPassword
        request(
            IUserApi.ForgotPasswordRequestData(email),
            PasswordResetCallback(email, retries, retryCount))
    }


    companion object
    {
        private const val EXTRA_AUTO_SUBMIT_EMAIL = "AUTO_SUBMIT_EMAIL"
        private const val EXTRA_IS_CHANGE_PASSWORD = "IS_CHANGE_PASSWORD"

        // isUserLoggedIn is stored as the change-password flag, so logged-in users get the
        // token-based change request; the email extra is written only when non-null.
        fun createIntent(context: Context, isUserLoggedIn: Boolean, autoSubmitEmail: String? = null): Intent
        {
            return Intent(context, ResetPasswordActivity::class.java)
                .apply {
                    putExtra(EXTRA_IS_CHANGE_PASSWORD, isUserLoggedIn)
                    if (autoSubmitEmail != null)
                    {
                        putExtra(EXTRA_AUTO_SUBMIT_EMAIL, autoSubmitEmail)
                    }
                }
        }

        private const val FRAGMENT_TAG = "contents"

        // With this limit, failed attempts at counts 0, 1 and 2 each schedule one more try, so a
        // request runs at most four times before the error is reported.
        private const val MAX_RETRY_COUNT = 3
    }


    inner class PasswordResetCallback(private val email: String, private val retries: Int, private val retryCount: Int) : BaseCallback<Any>()
    {
        override fun onSuccess(result: Any)
        {
            replaceWithPasswordFragment()
            fragment.enableInputs()
        }

        /**
         * Every error status is reported with the not-registered message, and returning true marks
         * it handled whatever the status code is.
         */
        override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean
        {
            val resId: Int = R.string.email_not_registered
            ErrorReporter.report(
                ErrorInfo(LocalizedStrings.getString(this@ResetPasswordActivity, resId)))
            fragment.enableInputs()
            fragment.hideProgress()
            return true
        }

        override fun isSilentFailure(): Boolean
        {
            // The dialog's retry action restarts with retryCount 0, which gives the user a full
            // new retry budget.
            val dialog = ApiErrorDialogs.connectionErrorDialog {
                requestPasswordReset(email, retries, 0)
            }
            handleRetry(dialog)
            fragment.enableInputs()
            fragment.hideProgress()
            return true
        }

        private fun handleRetry(error: ErrorInfo?)
        {
            // With retries at 3, a retryCount of 2 posts the final attempt, while 3 fails this
            // test and reports the dialog passed in instead.
            if (retryCount < retries)
            {
                mainHandler.postDelayed(
                    Runnable { if (!isFinishing && !isDestroyed) requestPasswordReset(email, retries, retryCount + 1) }, 1000
                )
            }
            else if (error != null)
            {
                ErrorReporter.report(error)
                fragment.enableInputs()
            }
        }
    }
}
