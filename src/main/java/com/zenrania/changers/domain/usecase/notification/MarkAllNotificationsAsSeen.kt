/*
 * Marks every notification as seen on the server by running the blocking WebApi call inside
 * backgroundScope, then reports the outcome through Callback on foregroundScope. perform returns
 * at once, so the caller learns the result only from onSuccess or onError.
 */
package com.zenrania.changers.domain.usecase.notification

import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException

class MarkAllNotificationsAsSeen(
    private val callback: Callback,
    private val backgroundScope: CoroutineScope,
    private val foregroundScope: CoroutineScope,
    private val webApi: WebApi
) : Performable {

    override fun perform() {
        backgroundScope.launch {
            // Any Throwable is caught here, not only the declared IOException, so every failure of
            // markAllAsSeen ends in onError on the foreground scope.
            try {
                webApi.markAllAsSeen()
                foregroundScope.launch {
                    callback.onSuccess()
                }
            } catch (t: Throwable) {
                foregroundScope.launch {
                    callback.onError(t)
                }
            }
        }
    }

    interface WebApi {
        @Throws(IOException::class)
        fun markAllAsSeen()
    }

    interface Callback {
        fun onSuccess()
        fun onError(t: Throwable)
    }
}
