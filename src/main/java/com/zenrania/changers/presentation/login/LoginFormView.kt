/*
 * Marker type for the login form screen; it adds nothing to LoginView's display methods.
 */
package com.zenrania.changers.presentation.login

interface LoginFormView : LoginView {

}
