/*
 * Starts SolvaRen authentication only when the stored token or user id is missing.
 */
package com.zenrania.changers.view.main

import com.zenrania.changers.app.App
import com.zenrania.changers.domain.usecase.settings.AuthenticateSolvaRen
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

internal class SolvaRenAuthLambda {
    operator fun invoke() {
        // isBlank treats empty and whitespace-only values as missing, and when both values are
        // present no request is made.
        if(App.prefs.solvaRenToken.isBlank() || App.prefs.solvaRenUserId.isBlank()) {
            // Fresh IO and Main coroutine scopes are created on every call.
            AuthenticateSolvaRen(
                    SolvaRenAuthHandler(),
                    CoroutineScope(Dispatchers.IO),
                    CoroutineScope(Dispatchers.Main),
                    AppModule.provideSettingsRepositoryExtended(),
                    AppModule.provideTrackingStatusSettingsRepository()
            ).perform()
        }
    }
}
