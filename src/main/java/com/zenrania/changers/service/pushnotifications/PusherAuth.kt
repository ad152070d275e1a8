/*
 * Registers the signed-in user for Pusher Beams push notifications. registerUser builds a per-user
 * token URL, wipes any earlier Beams state on the device, then sets the user id together with a
 * token provider. The provider asks HeadersProvider for request headers when it fetches a token.
 * AuthCallback only logs the outcome and records it to analytics.
 */
package com.zenrania.changers.service.pushnotifications

import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.service.webapi.BackendUrl
import com.zenrania.changers.view.home.HomeActivity
import com.pusher.pushnotifications.BeamsCallback
import com.pusher.pushnotifications.PushNotifications
import com.pusher.pushnotifications.PusherCallbackError
import com.pusher.pushnotifications.auth.AuthData
import com.pusher.pushnotifications.auth.AuthDataGetter
import com.pusher.pushnotifications.auth.BeamsTokenProvider

object PusherAuth {
    fun registerUser(profile: Profile) {

        val userId = profile.user.id

        val url = BackendUrl.of("https://backend.example/api/beams/token/$userId")

        AppLogger.logRaw(HomeActivity::class.java.simpleName, "AUTH URL $url")

        val provider = BeamsTokenProvider(url, HeadersProvider())
        // Clearing all Beams state before setUserId drops whatever user and interests an earlier
        // session left on this device.
        PushNotifications.clearAllState()
        // The id given here and the id in the token URL both come from profile.user.id, so they
        // always agree.
        PushNotifications.setUserId(userId.toString(), provider, AuthCallback)
    }

    /**
     * A failure is logged and counted but not retried, and the state cleared above stays cleared.
     */
    object AuthCallback : BeamsCallback<Void?, PusherCallbackError> {
        override fun onSuccess(vararg values: Void?) {
            AppLogger.logRaw(HomeActivity::class.java.simpleName, "User authenticated to pusher")
            App.analytics.logEvent("push_notification", "push_notification_auth.success")
        }

        override fun onFailure(error: PusherCallbackError) {
            AppLogger.logError(HomeActivity::class.java.simpleName, "Cannot authenticate user to pusher: ${error.message}", error.cause)
            App.analytics.logEvent("push_notification", "push_notification_auth.failure")
        }
    }

    /**
     * The map is rebuilt on each call, so Authorization carries whatever token EntityIdStore holds
     * when Beams requests a token.
     */
    class HeadersProvider : AuthDataGetter {
        override fun getAuthData(): AuthData {
            val addProfileData = App.Companion
            val     headersMap = hashMapOf(
                "x-app" to "",
                "Authorization" to AuthHeaders.toBearerHeader(EntityIdStore.load()),
                "Content-Type" to "application/json",
                "X-Device" to addProfileData.deviceId,
                "X-Agent" to addProfileData.userAgentString,
                "User-Agent" to addProfileData.buildUserAgent()
            )
            // The access token is left out of the log
            AppLogger.logRaw(HomeActivity::class.java.simpleName, "HEADERS ${headersMap.filterKeys { it != "Authorization" }}")
            return AuthData(headersMap)
        }
    }
}
