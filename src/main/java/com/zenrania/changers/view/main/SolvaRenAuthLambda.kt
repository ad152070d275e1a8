package com.zenrania.changers.view.main

import com.zenrania.changers.app.App
import com.zenrania.changers.domain.usecase.settings.AuthenticateSolvaRen
import com.zenrania.changers.view.shared.AppModule
import kotlinx.coroutines.h1
import kotlinx.coroutines.r0

internal class SolvaRenAuthLambda {
    operator fun invoke() {
        // Authenticates when either the token or the user id is blank, including whitespace-only;
        // with both present nothing runs.
        if(App.getPrefs().getSolvaRenToken().isBlank() || App.getPrefs().getSolvaRenUserId().isBlank()) {
            AuthenticateSolvaRen(
                    SolvaRenAuthHandler(),
                    r0.a(h1.c()),
                    r0.a(h1.e()),
                    AppModule.provideSettingsRepositoryExtended(),
                    AppModule.provideTrackingStatusSettingsRepository()
            ).perform()
        }
    }
}
