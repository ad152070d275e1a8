/*
 * Screen contract that B2bPassphrasePresenter drives; each call is a display change for input,
 * loading, validation outcomes or help.
 */
package com.zenrania.changers.presentation.onboarding

interface B2bPassphraseView
{
    fun showEmptyPassphraseError()
    fun showPassphraseHelp()
    fun hideLoading()
    fun showLoading()
    fun showErrorMessage(message: String)
    fun showSuccessScreen()
    fun showResetPrompt()
    fun showEmailPrompt(email: String)
    fun showPassphrase(passphrase: String)
    fun showEmailField(email: String)
}
