/*
 * Exchanges the stored auth token for a SolvaRen user id and access token; fetchCredentials writes
 * a successful pair into preferences and clear blanks both entries.
 */
package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.data.web.settings.SolvaRenAuthClient
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.settings.EnableSolvaRen
import retrofit2.Retrofit

/**
 * Fetches the SolvaRen credentials and keeps them in the preferences.
 */
class SolvaRenSessionRepository(
    private val authStorageService: ValueStore<String>,
    private val prefs: PreferencesService,
    retrofit: Retrofit,
) :
    EnableSolvaRen.SolvaRenAuthenticator {

    private val authApi = SolvaRenAuthClient(retrofit)

    override fun clear() {
        prefs.solvaRenUserId = ""
        prefs.solvaRenToken = ""
    }

    /**
     * Returns null without any request when no token is stored, and null when the HTTP call fails
     * or the body reports isSuccess false; only a non-null pair of uuid and accessToken reaches
     * the preference writes.
     */
    override fun fetchCredentials(): Pair<String, String>? = authStorageService.load()
        ?.let {
            authApi.authenticateSolvaRen(it).execute()
        }
        .let {
            it?.body().takeIf { _ ->
                it?.isSuccessful == true
            }
        }?.let {
            if (it.isSuccess) {
                Pair(
                    it.data.uuid,
                    it.data.accessToken
                )
            } else null
        }?.also {
            prefs.solvaRenUserId = it.first
            prefs.solvaRenToken = it.second
        }

}
