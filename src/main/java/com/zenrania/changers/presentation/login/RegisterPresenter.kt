/*
 * Drives the sign-up screen: the view fills the public form fields and the inherited email and
 * password, then calls register. register validates the fields and sends the request through
 * LoginService. The callback from createRegisterCallback then either reports a failure and hides
 * progress or, on success, logs the new user in by calling authenticate with the same passphrase.
 */
package com.zenrania.changers.presentation.login

import android.text.TextUtils
import com.zenrania.changers.app.App
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.data.web.user.IUserApi
import com.zenrania.changers.domain.model.challenge.ChallengeCredentials
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.service.webapi.LoginService

class RegisterPresenter(
    override val view: RegisterFormView,
    private val idProvider: UserIdProvider,
    challengeCredentialsDatabase: EntityRepository<ChallengeCredentials>,
    preferencesService: PreferencesService
) : LoginPresenter(challengeCredentialsDatabase, preferencesService) {

    /**
     * Form values the view sets before calling register. They start empty or false, so an
     * untouched form fails validation at the terms check.
     */
    var firstName = ""
    var lastName = ""
    var passwordConfirmation = ""
    var rememberMe = false
    var termsAccepted = false

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    fun register(passphrase: String) {
        // The || chain stops at the first validator that returns true, so at most one error shows
        // per attempt. For example, with terms unaccepted and first name empty, only
        // showTermsRequired is called.
        if (validateTerms()
            || validateFirstName()
            || validateLastName()
            || validateEmail()
            || validatePassword()
            || validatePasswordConfirmation()
        ) {
            return
        }

        view.showProgress()
        val otpKey = idProvider.id
        // Only the second component of the saved credentials is used, passed on as the
        // organisation email.
        val (_, orgEmail) = getSavedCredentials()

        LoginService.registerUser(
            otpKey, firstName, lastName, email, password, passphrase,
            orgEmail, rememberMe, App.prefs.refereeId, createRegisterCallback(passphrase)
        )
    }

    private fun validateFirstName(): Boolean {
        if (TextUtils.isEmpty(this.firstName)) {
            view.showFirstNameRequired()
            return true
        }
        return false
    }

    private fun validateLastName(): Boolean {
        if (TextUtils.isEmpty(this.lastName)) {
            view.showLastNameRequired()
            return true
        }
        return false
    }

    /**
     * Checks run in order: empty, shorter than 8, then strength. "abcdefgh" passes the length
     * check but fails strength because it has no capital or digit, while "Abcdefg1" passes all
     * three.
     */
    private fun validatePassword(): Boolean {
        if (TextUtils.isEmpty(this.password)) {
            view.showEmailError()
            return true
        }
        if (this.password.length < 8) {
            view.showPasswordTooShort()
            return true
        }
        if (!isPasswordStrong(this.password)) {
            view.showPasswordTooWeak()
            return true
        }
        return false;
    }

    private fun validateTerms(): Boolean {
        if (!termsAccepted) {
            view.showTermsRequired()
        }
        return !termsAccepted
    }

    private fun createRegisterCallback(passphrase: String): AuthService.RegisterCallback {
        return object : AuthService.RegisterCallback {

            override fun onNetworkFailure() {
                view.showConnectionProblem()
                view.hideProgress()
            }

            override fun onError(message: String) {
                view.showErrorMessage(message)
                view.hideProgress()
            }

            /**
             * Progress is left showing, and login starts with the same passphrase used to
             * register.
             */
            override fun onSuccess(userProfile: IUserApi.CreateUserResponseData) {
                App.prefs.enableBackupCodes = false

                authenticate(passphrase)
            }

            override fun onEmailInUse() {
                view.showRegistrationFailed()
                view.hideProgress()
            }
        }
    }

    /**
     * Requires at least one ASCII lowercase letter, one uppercase letter and one digit anywhere in
     * the string. Letters outside a–z and A–Z, such as accented ones, do not count.
     */
    private fun isPasswordStrong(password: String): Boolean {
        val lowerCase = Regex("[a-z]")
        val upperCase = Regex("[A-Z]")
        val digit = Regex("[0-9]")

        return password.contains(lowerCase)
            && password.contains(upperCase)
            && password.contains(digit)
    }

    /**
     * Exact, case-sensitive comparison of the password and its confirmation.
     */
    private fun validatePasswordConfirmation(): Boolean {
        if (!TextUtils.equals(this.password, this.passwordConfirmation)) {
            view.showPasswordMismatch()
            return true
        }
        return false
    }

    /**
     * Only emptiness is checked; the format of the address is not examined.
     */
    private fun validateEmail(): Boolean {
        if (TextUtils.isEmpty(this.email)) {
            view.showFirstNameError()
            return true
        }
        return false
    }
}
