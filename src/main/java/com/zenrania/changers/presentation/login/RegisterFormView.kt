/*
 * Extends LoginView with the field-level and registration-failure messages the sign-up screen
 * shows.
 */
package com.zenrania.changers.presentation.login

interface RegisterFormView : LoginView {
    fun showPasswordMismatch()
    fun showEmailInvalid()
    fun showPasswordTooShort()
    fun showRegistrationFailed()
    fun showTermsRequired()
    fun showPasswordTooWeak()
    fun showFirstNameRequired()
    fun showLastNameRequired()
}
