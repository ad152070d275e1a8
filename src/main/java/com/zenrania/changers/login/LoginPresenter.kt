/*
 * Signs a user in to an organisation's challenge from a single credentials string, which may be an
 * organisation email or a passphrase. login sends the stored credentials to a match request, and
 * matchCallback then joins the challenge by email or by passphrase. An email join ends in email
 * verification. A passphrase join clears cached challenge, profile and last-success data, then
 * reloads the profile, whose callback reports success to the view. updateCredentials must run
 * before login, because the callbacks read the same credentials field when each response arrives.
 */
package com.zenrania.changers.login

import com.zenrania.changers.app.App
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.request.JoinChallengeRequestData
import com.zenrania.changers.domain.model.challenge.OrganisationMatchResponseData
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.organisation.OrganisationWebApi
import com.zenrania.changers.service.webapi.user.UserWebApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.AppModule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Presenter for the screen that takes an organisation's email address or passphrase to sign in.
 */
class LoginPresenter(private val view: LoginView) {
    /**
     * Shared by login and every callback. It is read when a response arrives rather than copied
     * when the request is sent, so calling updateCredentials while a request is in flight changes
     * what joinChallenge sends.
     */
    private var credentials = ""

    private val apiClient = OrganisationWebApi(EntityIdStore)

    private val repository = AppModule.provideCommunityRepository()

    /**
     * Ends the passphrase path. A fresh profile and a cached fall-back both show success, while a
     * plain error is reported and only closes progress and the dialog.
     */
    private val profileCallback = object : ReadEntity.EntityCallback<Profile> {
        override fun onError(t: Throwable) {
            ErrorReporter.reportThrowable(t)
            view.dismissDialog()
            view.hideProgress()
        }

        override fun onSuccess(entity: Profile) {
            view.dismissDialog()
            view.hideProgress()
            view.showSuccess()
        }

        override fun onErrorWithCached(t: Throwable, entity: Profile) {
            // a cached profile is available, so the login still counts as successful
            view.dismissDialog()
            view.hideProgress()
            view.showSuccess()
        }
    }

    private val matchCallback = object : BaseCallback<OrganisationMatchResponseData>() {
        // Reports a connection-error dialog, but unlike the other failure paths this override
        // neither hides progress nor dismisses the dialog.
        override fun isSilentFailure(): Boolean {
            ErrorReporter.report(ApiErrorDialogs.connectionErrorDialog())
            return true
        }

        // Every HTTP error is shown as a match error and claimed as handled, whatever its status
        // code or details.
        override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
            view.showMatchError()
            view.hideProgress()
            view.dismissDialog()
            return true
        }

        override fun onSuccess(result: OrganisationMatchResponseData) {
            // Email is checked first, so if both flags are true the credentials are sent only as
            // organisationEmail.
            if (result.emailMatch) {
                // join the challenge with the organisation email
                apiClient.joinChallenge(JoinChallengeRequestData(organisationEmail = credentials), SignInCallback(true))
            } else if (result.passphraseMatch) {
                // join the challenge with the passphrase
                apiClient.joinChallenge(JoinChallengeRequestData(passphrase = credentials), SignInCallback(false))
            } else {
                view.showMatchError()
                view.hideProgress()
                view.dismissDialog()
            }
        }

        // matchesEmail records which join path was taken, so that onSuccess can choose between
        // email verification and reloading the profile.
        inner class SignInCallback (val matchesEmail: Boolean): BaseCallback<Any?>() {
            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                // without error details the failure is left to the default handling
                error?.let {
                    ErrorReporter.report(error)
                    view.hideProgress()
                    view.dismissDialog()
                    return true
                }

                return false
            }

            override fun onSuccess(result: Any?) {
                if (matchesEmail) {
                    // an email verification step is required
                    view.showEmailVerification(credentials)
                    return
                }

                // reset cached challenge and profile data before reloading the profile
                ChallengeMapper(App.database).clear()
                ProfileDocumentMapper(App.database).clear()

                LastSuccessTimeRepository.database.deleteAll()

                // The profile read is given an IO scope and a Main scope, and its outcome reaches
                // profileCallback.
                ReadProfile(
                    profileCallback,
                    CoroutineScope(Dispatchers.IO),
                    CoroutineScope(Dispatchers.Main),
                    repository,
                    LastSuccessTimeRepository,
                    LastFailureTimeRepository,
                    true)
                    .perform()
            }
        }
    }

    fun openSignIn() {
        view.showSignInForm()
    }

    fun updateCredentials(credentials: String) {
        this.credentials = credentials
    }

    fun login() {
        // isBlank rejects both empty and whitespace-only input, for example "   ". No request is
        // made, and the view is left in its idle state.
        if (credentials.isBlank()) {
            view.showEmptyCredentialsError()
            view.hideProgress()
            view.dismissDialog()
            return
        }

        view.clearError()
        view.showProgress()
        view.showDialog()

        AppLogger.logRaw(LoginPresenter::class.simpleName, "Matching organisation credentials")

        // The request sends the field value rather than a parameter. Its result arrives in
        // matchCallback's onSuccess or in its error overrides.
        UserWebApi.matchOrganisation(credentials, matchCallback)
    }

    /**
     * Only closes progress and the dialog and does not cancel a request in flight, so a late
     * callback can still change the view.
     */
    fun onDismiss() {
        view.hideProgress()
        view.dismissDialog()
    }

    /**
     * Implemented by the screen. Within this presenter, progress and dialog calls always come in
     * pairs: showProgress with showDialog, and hideProgress with dismissDialog.
     */
    interface LoginView {
        fun showProgress()
        fun hideProgress()
        fun showMatchError()
        fun showSignInForm()
        fun showDialog()
        fun showEmptyCredentialsError()
        fun clearError()
        fun showSuccess()
        fun dismissDialog()
        fun showEmailVerification(email: String)
    }
}
