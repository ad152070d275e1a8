/*
 * Hands a LoginAuthenticator's binder to clients that bind to the service.
 */
package com.zenrania.changers.presentation.login

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {

    private lateinit var authenticator: LoginAuthenticator

    override fun onBind(intent: Intent): IBinder? {
        return authenticator.getIBinder()
    }

    override fun onCreate() {
        // Android calls onCreate before onBind, so the lateinit field is set first.
        authenticator = LoginAuthenticator(this)
    }
}
