/*
 * Looks up the stored tracking statuses on the background scope and, when one has the MOTION_TAG
 * source, fetches credentials through the authenticator. Each outcome is handed to the callback by
 * launching on the foreground scope, so callback methods never run inside the background
 * coroutine. Not finding the source leads to onNotAuthenticated, and any thrown failure leads to
 * onError.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Conduct the process of Motion Tag authentication. If SolvaRen is enabled, try to fetch
 * stored credentials and succeed
 */

class AuthenticateSolvaRen(
    val callback: AuthenticateCallback,
    val backgroundScope: CoroutineScope,
    val foregroundScope: CoroutineScope,
    val authTokenRepo: EnableSolvaRen.SolvaRenAuthenticator,
    val sourcesRepository: ValueStore<List<TrackingStatus>>
): Performable {

    override fun perform() {
        backgroundScope.launch {
            try {
                // A null or empty list is treated like a list without MOTION_TAG, so
                // userTrackingSource stays null. Otherwise find keeps the first matching entry.
                val userTrackingSource =
                    sourcesRepository.load().takeUnless { it.isNullOrEmpty() }?.find {
                        it.sourceId == TrackingSource.MOTION_TAG
                    }

                if(null == userTrackingSource) {
                    foregroundScope.launch { callback.onNotAuthenticated() }
                } else {
                    // onSuccess is launched only after this call returns; if it throws, control
                    // jumps to the catch and onError is reported instead.
                    authTokenRepo.fetchCredentials()
                    foregroundScope.launch { callback.onSuccess() }
                }

            } catch (e: Throwable) {
                foregroundScope.launch { callback.onError(e) }
            }
        }
    }

    /**
     * Every method here is invoked from foregroundScope.
     */
    interface AuthenticateCallback {
        fun onSuccess()
        fun onError(error: Throwable)
        fun onNotAuthenticated()
    }
}
