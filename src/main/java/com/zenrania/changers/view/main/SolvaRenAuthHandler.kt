/*
 * Reacts to the outcome of a SolvaRen authentication. Success logs the new token and starts
 * SolvaRen if it is enabled, an error is logged and reported, and a not-authenticated result is
 * only logged.
 */
package com.zenrania.changers.view.main

import com.zenrania.changers.domain.usecase.settings.AuthenticateSolvaRen
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.googlefit.SolvaRenManager
import com.zenrania.changers.service.update.AppUpdatedReceiver
import com.zenrania.changers.shared.AppLogger

class SolvaRenAuthHandler : AuthenticateSolvaRen.AuthenticateCallback {
    override fun onSuccess() {
        // Every log line here is tagged with AppUpdatedReceiver's simple name, not this class's
        // name.
        AppLogger.logRaw(AppUpdatedReceiver::class.simpleName, "GOT NEW TOKEN. START TRACKING.")
        SolvaRenManager.startSolvaRenIfEnabled()
    }

    override fun onError(t: Throwable) {
        AppLogger.logRaw(AppUpdatedReceiver::class.simpleName, "GONE WRONG")
        AppLogger.logException(AppUpdatedReceiver::class.simpleName, t)
        ErrorReporter.reportThrowable(t)
    }

    override fun onNotAuthenticated() {
        AppLogger.logRaw(AppUpdatedReceiver::class.simpleName, "MOTION TAG IS NOT ENABLED. NOT FETCHING ANYTHING.")
    }
}
