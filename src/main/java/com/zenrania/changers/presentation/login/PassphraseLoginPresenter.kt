/*
 * Validates the email and password held in the base LoginPresenter and, when both are filled,
 * starts authentication with the given passphrase. showLoading and hideLoading do nothing here;
 * progress is shown through the view's showProgress instead.
 */
package com.zenrania.changers.presentation.login

import android.text.TextUtils
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.domain.model.challenge.ChallengeCredentials
import com.zenrania.changers.domain.repository.EntityRepository

class PassphraseLoginPresenter (
    override val view: LoginFormView,
    challengeCredentialsDatabase: EntityRepository<ChallengeCredentials>,
    preferencesService: PreferencesService
) : LoginPresenter(challengeCredentialsDatabase, preferencesService) {

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Both fields are checked independently, so two empty fields show both errors at once. Only
     * email and password are tested; passphrase is passed on as given.
     */
    fun submitPassphrase(passphrase: String) {
        val githubUsername = TextUtils.isEmpty(this.email)
        val passphraseError = TextUtils.isEmpty(this.password)

        if (githubUsername) {
            view.showFirstNameError()
        }
        if (passphraseError) {
            view.showEmailError()
        }
        if (!passphraseError && !githubUsername) {
            view.showProgress()
            authenticate(passphrase)
        }
    }
}
