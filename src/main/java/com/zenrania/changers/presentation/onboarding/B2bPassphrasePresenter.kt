/*
 * Handles the organisation passphrase step of onboarding: raw input arrives through
 * setTrimmedPassphrase, and onSubmit either flags an empty value or runs ValidatePassphrase on new
 * IO and Main coroutine scopes with an OrganisationPassphraseChecker. The use case answers through
 * validateCallback, and each of its outcomes maps to one or two view calls. The trimmed passphrase
 * is the only state, and both onSubmit and the email-match outcome read it.
 */
package com.zenrania.changers.presentation.onboarding

import android.util.Log
import com.zenrania.changers.app.App
import com.zenrania.changers.ui.base.ScreenView
import com.zenrania.changers.data.AnalyticsTracker
import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.data.web.organisation.OrganisationPassphraseChecker
import com.zenrania.changers.domain.usecase.onboarding.ValidatePassphrase
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

class B2bPassphrasePresenter

(
    override val view: B2bPassphraseView,
    private val mAnalytics: AnalyticsTracker
) : ScreenView<B2bPassphraseView>
{
    // Starts empty, so calling onSubmit before any input shows the empty-field error.
    private var passphrase : String = ""

    companion object {
        private val SCREEN_NAME = "onboarding.b2b"
    }

    private fun getScreenName(): String {
        return SCREEN_NAME
    }


    //region API Callbacks
    private val validateCallback  = object : ValidatePassphrase.Callback{

        override fun onPassphraseValid(passphrase: String) {
            view.showPassphrase(passphrase)
        }

        override fun onEmailMatch() {
            // This callback receives no value, so the presenter's stored trimmed passphrase is
            // passed to the email prompt.
            view.showEmailPrompt(passphrase)
        }

        override fun onNoMatch() {
            view.hideLoading()
            view.showSuccessScreen()
        }

        override fun onError(throwable: Throwable) {
            view.hideLoading()
            view.showResetPrompt()
        }

        override fun onFailure(throwable: Throwable) {
            // For an UnknownException the message is chosen in this order: a dialog built from the
            // API error, else one built from the HTTP status code, else a generic one built from
            // the throwable itself.
            if (throwable is UnknownException) {
                val text =
                    (throwable.apiError?.let { ApiErrorDialogs.fromApiError(it, throwable.call).message }) ?:

                    throwable.statusCode?.let {
                        ApiErrorDialogs.unknownHttpErrorDialog(it, throwable.call).message
                    } ?:

                    ApiErrorDialogs.unknownThrowableDialog(throwable).message

                view.showErrorMessage(text!!)

            } else {
                view.showErrorMessage(throwable.message ?: Log.getStackTraceString(throwable))
            }
            view.hideLoading()
        }
    }

    //endregion

    //region ScreenView
    override fun showLoading() {
    }

    override fun hideLoading() {
        // Besides tracking the screen, this clears the passphrase field in the view whenever a
        // non-blank passphrase is saved in preferences.
        mAnalytics.trackScreen(getScreenName())

        if (!App.prefs.savedPassphrase.isBlank() ) {
            view.showPassphrase("") // reset
        }

    }

    //endregion

    //region OnboardingWizard

    fun onSubmit() {
        // Input made only of whitespace is already empty here, because setTrimmedPassphrase
        // stripped it.
        if (passphrase.isNotEmpty()) {
            view.showLoading()

            val v = ValidatePassphrase(
                this@B2bPassphrasePresenter.validateCallback,
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),

                OrganisationPassphraseChecker(RetrofitProvider.sstRetrofit),
                passphrase
            )
            v.perform()
        } else {
            // Display error in form field
            view.showEmptyPassphraseError()
        }
    }
    //endregion

    //region Event listeners
    fun onHelpClicked() {
        view.showPassphraseHelp()
    }
    //endregion

    // Stores the passphrase with leading and trailing characters up to ' ' removed.
    fun setTrimmedPassphrase( s : String ) {
        var startIdx = 0
        var endIdx = s.length - 1
        var endReached = false

        // Scans inward from the front until a character above ' ' appears, then scans from the
        // back; for "  ab " startIdx stops at 2 and endIdx drops from 4 to 3, giving "ab". Empty
        // or all-blank input leaves startIdx one past endIdx, so the result is an empty string.
        while (startIdx <= endIdx) {

            val compareChar = if (!endReached) {
                s[startIdx]
            } else {
                s[endIdx]
            }

            if (!endReached) {
                if (compareChar > ' ') {
                    endReached = true
                } else {
                    startIdx++
                }
            } else {
                if (compareChar > ' ') {
                    break
                } else {
                    endIdx--
                }
            }
        }

        this.passphrase = s.subSequence(startIdx, endIdx + 1).toString();
    }
}
