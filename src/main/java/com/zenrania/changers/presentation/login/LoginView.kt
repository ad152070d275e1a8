/*
 * Display operations a presenter calls on the login screen: progress, connection, rate-limit,
 * field and terms errors, and successful login.
 */
package com.zenrania.changers.presentation.login

interface LoginView {
    fun showProgress()
    fun hideProgress()
    fun showConnectionProblem()
    fun showLoggedIn()
    fun showRateLimited(seconds: Long, retryTimestamp: Long)
    fun showFirstNameError()
    fun showEmailError()
    fun showPasswordError()
    fun showErrorMessage(errorMessage: String)
    fun showTermsError()
}
