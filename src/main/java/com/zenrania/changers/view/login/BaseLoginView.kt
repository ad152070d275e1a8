/*
 * Implements the login screen's view callbacks on top of whatever activity a subclass returns from
 * getHostActivity, so each action does nothing while that is null. Progress uses a single reusable
 * dialog fragment kept in progressDialog and shown under a fixed tag. Error and rate-limit
 * messages all go through one private alert-dialog builder with localized text and a single OK
 * button. A successful login starts the onboarding flow and finishes the host, while a password
 * error opens the force-upgrade screen instead.
 */
package com.zenrania.changers.view.login

import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.onboarding.navigation.ScreenProvider
import com.zenrania.changers.presentation.login.LoginView
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.shared.ProgressDialogFragment
import com.zenrania.changers.view.versionfiveupgrade.ForceUpgradeActivity
import java.util.concurrent.TimeUnit

abstract class BaseLoginView : LoginView, ScreenProvider
{
    override fun showProgress()
    {
        // The dialog fragment is created lazily and kept for reuse; hideProgress nulls it only
        // after a real dismissal, so a later call then builds a fresh one.
        if (progressDialog == null)
        {
            progressDialog = ProgressDialogFragment.newInstance()
        }
        progressDialog?.let {
            // Skipping an already-added fragment stops repeated calls from showing the same
            // instance twice.
            if (!it.isAdded)
            {
                getHostActivity()?.supportFragmentManager?.let { fragmentManager ->
                    progressDialog!!.show(fragmentManager, progressDialogTag)
                }
            }
        }
    }


    override fun hideProgress()
    {
        progressDialog?.let {
            // If the dialog was never added, for example because no host activity was available,
            // the instance is kept rather than cleared and the next showProgress reuses it.
            if (it.isAdded)
            {
                // State-loss-tolerant dismissal lets this run even after the host has saved its
                // instance state.
                it.dismissAllowingStateLoss()
                progressDialog = null
            }
        }
    }


    override fun showConnectionProblem()
    {
        val title: String = LocalizedStrings.getString(App.context, R.string.home_dialog_connection_problem)
        val description: String = LocalizedStrings.getString(App.context, R.string.error_connecting_internet)
        showDialog(title, description)
    }


    override fun showLoggedIn()
    {
        getHostActivity()?.apply {
            startActivity(
                OnboardingController.intentFor(
                    this,
                    LoginActivity.Companion
                )
            )
            // Finishing removes the login screen from the back stack, and the transition override
            // after it replaces the default animation with a slide to the left.
            finish()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }


    override fun showRateLimited(remainingSeconds: Long, unlockTime: Long)
    {
        val title: String = LocalizedStrings.getString(App.context, R.string.login_account_blocked_title)
        // Minutes are rounded down and then increased by one, so a partial minute never shows as
        // zero: 90 seconds gives 1 + 1 = 2, and 0 seconds gives 1. unlockTime is not used here.
        val minutes: String = NumberFormatter
            .formatWholeNumber(TimeUnit.SECONDS.toMinutes(remainingSeconds) + 1)
        val message: String = LocalizedStrings.getStringWithArgs(
            App.context,
            R.string.login_account_blocked_message,
            minutes
        )
        showDialog(title, message)
    }


    override fun showPasswordError()
    {
        getHostActivity()?.apply {
            startActivity(ForceUpgradeActivity.createIntent(this))
            finish()
        }
    }


    override fun showTermsError()
    {
        // No-Op
    }


    override fun showErrorMessage(message: String)
    {
        val title: String = LocalizedStrings.getString(getHostActivity(), R.string.home_dialog_error_conecting)
        showDialog(title, message)
    }


    private fun showDialog(title: String, description: String)
    {
        getHostActivity()?.let {
            // The Applanga helpers are nested so that title, message and OK button are set on the
            // builder in that order; the null listener means tapping OK only closes the dialog.
            val dialog = Applanga.setPositiveButton(
                Applanga.setMessage(
                    Applanga.setTitle(
                        AlertDialog.Builder(ContextThemeWrapper(it, R.style.AppTheme_AlertDialogStyle)),
                        title),
                    description),
                LocalizedStrings.getString(it, R.string.action_ok), null)
                .create()
            dialog.show()
        }
    }


    // Subclasses return the activity hosting the login UI, or null when none is attached, in which
    // case every action above does nothing.
    abstract fun getHostActivity(): FragmentActivity?


    protected var progressDialog: ProgressDialogFragment? = null


    companion object
    {
        private const val progressDialogTag = "progress_dialog"
    }
}
