/*
 * Keeps one lazily built Pusher Channels client and subscribes the user to a private per-user
 * channel, whose events are routed to typed callbacks. subscribeUser refreshes the shared
 * HttpAuthorizer's headers and connects. It then subscribes and binds each requested PushEvent
 * unless the channel is already subscribed. disconnectUser unsubscribes and then disconnects.
 * UserChannelListener drops events from other channels or with unknown names and passes the rest
 * to onPushEvent. The authorizer field is assigned only while the client is built, so it stays
 * null until the client is first used.
 */
package com.zenrania.changers.service.pushnotifications

import android.os.Bundle
import android.util.Log
import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.analytics.logEvent2 as logEvent
import com.zenrania.changers.service.update.AppUpdatedReceiver
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.service.webapi.BackendUrl
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.util.HttpAuthorizer

object PusherManager {

    private const val CLUSTER = "eu"
    private const val APP_KEY = "YOUR_PUSHER_APP_KEY"
    private const val APP_ID = "YOUR_PUSHER_APP_ID"
    private const val APP_SECRET = "YOUR_PUSHER_APP_SECRET"
    private const val PRIVATE_CHANNEL_PREFIX = "private-user."
    private const val ENCRYPTED = false

    /**
     * Kept so that subscribeUser can replace the authorizer's headers with the current token
     * before each connect.
     */
    private var authorizer: HttpAuthorizer? = null

    /**
     * EntityIdStore is read on every call, so each map reflects the token stored at that moment.
     */
    private fun authHeaders() = mapOf(
        "Authorization" to AuthHeaders.toBearerHeader(EntityIdStore.load()),
        "X-Agent" to App.userAgentString
    )

    /**
     * Built once on first use. The Authorization header is read from EntityIdStore at that moment
     * and read again on each subscribeUser, so a later token change reaches the authorizer.
     */
    private val pusherClient by lazy {

        val options = PusherOptions().apply {
            setCluster(CLUSTER)
            setUseTLS(true)
            // The channel host: the cluster's, unless the system property "pusher.url" names another
            // (ws://host:port), as the tests do to reach the local replacement.
            System.getProperty("pusher.url")?.let { java.net.URI(it) }?.let {
                setHost(it.host)
                setWsPort(it.port)
                setUseTLS(false)
            }
        }

        val endpoint = BackendUrl.of("https://backend.example/api/broadcasting/auth")

        // The authorizer is stored in the field as well as attached to the options, because later
        // header refreshes need to reach it.
        HttpAuthorizer(endpoint).apply {
            setHeaders(authHeaders())
        }.let {
            authorizer = it
            options.setAuthorizer(it)
        }

        // The client is only constructed here. Connecting happens in subscribeUser.
        Pusher(APP_KEY, options)
            .also {
                // The access token is left out of the log
                AppLogger.logRaw(
                    tag = PusherManager::class.java.simpleName,
                    message = "Will authorize pusher. \n\tCluster: $CLUSTER\n\tAuth endpoint: $endpoint\n" +
                            "\tAuthorization: <redacted>\n" +
                            "\tX-Agent: ${App.userAgentString}"
                )
            }
    }

    /**
     * For user 42 this gives "private-user.42". The private- prefix is what makes the library
     * authorize the subscription through the authorizer.
     */
    fun privateChannelName(userId: Long) = "$PRIVATE_CHANNEL_PREFIX$userId"

    private val client
        get() = pusherClient

    fun subscribeUser(userId: Long, events: Collection<PushEvent>, listener: UserChannelListener) {
        AppLogger.logRaw(PusherManager::class.java.simpleName, "Connecting pusher")
        // Reading client inside the chain runs the lazy initializer first, so authorizer is set
        // before its headers are refreshed. On the very first call the headers are therefore set
        // twice with the same values.
        client.also { authorizer?.setHeaders(authHeaders()) }.connect()
        val channelName = privateChannelName(userId)
        val existingChannel = client.getPrivateChannel(channelName)
        // A channel that exists and is subscribed is left alone, so repeated calls do not bind the
        // listener twice. A known channel that is not yet subscribed is subscribed again.
        if (existingChannel == null || !existingChannel.isSubscribed()) {
            try {
                // The same listener serves as the subscription listener and, below, as the handler
                // for every bound event.
                val channel = client.subscribePrivate(privateChannelName(userId), listener)
                events.forEach { event ->
                    channel.bind(event.toString(), listener)
                    AppLogger.logRaw(PusherManager::class.java.simpleName, "Subscribing user $userId to $channelName, event $event")
                }
            } catch (ex: Exception) {
                AppLogger.logException(PusherManager::class.java.simpleName, ex)
            }
        }
    }

    fun disconnectUser(prof: Profile) {
        val channelName = privateChannelName(prof.user.id)
        AppLogger.logRaw(PusherManager::class.java.simpleName, "Unsubscribing from channel $channelName")
        // Each step has its own try, so a failed unsubscribe still lets the disconnect run.
        try {
            client.unsubscribe(channelName)
        } catch (ex: Throwable) {
            AppLogger.logException(AppUpdatedReceiver::class.java.simpleName, ex)
        }
        AppLogger.logRaw(PusherManager::class.java.simpleName, "Disconnecting pusher")
        try {
            client.disconnect()
        } catch (ex: Throwable) {
            AppLogger.logException(AppUpdatedReceiver::class.java.simpleName, ex)
        }
    }

    /**
     * Unlike disconnectUser, this does not unsubscribe and lets exceptions propagate. It also
     * builds the client if nothing used it before.
     */
    fun disconnect() {
        AppLogger.logRaw(PusherManager::class.java.simpleName, "Disconnecting pusher")
        pusherClient.disconnect()
    }

    /**
     * userId fixes the only channel whose events are passed on to onPushEvent.
     */
    abstract class UserChannelListener(private val userId: Long) : PrivateChannelEventListener {

        abstract fun onPushEvent(event: PushEvent, data: String?)

        override fun onSubscriptionSucceeded(channelName: String?) {
            AppLogger.logRaw(PusherManager::class.java.simpleName, "Successfully subscribed to: $channelName")
        }

        /**
         * Marked final so that every failure is both logged as text and recorded as a
         * PusherAuthenticationFailure.
         */
        final override fun onAuthenticationFailure(message: String?, p1: Exception?) {
            AppLogger.logRaw(PusherManager::class.java.simpleName, "Authentication failed: $message\n " + (p1?.let { Log.getStackTraceString(it) }))
            AppLogger.logException(PusherManager::class.java.simpleName, PusherAuthenticationFailure(message, p1))
        }

        /**
         * Marked final, so subclasses see events only through onPushEvent, after the channel and
         * name checks.
         */
        final override fun onEvent(pusherEvent: PusherEvent) {
            val channelName = pusherEvent.channelName; val eventName = pusherEvent.eventName; val data = pusherEvent.data
            AppLogger.logRaw(PusherManager::class.java.simpleName, "EVENT $eventName RECEIVED ON CHANNEL $channelName. Data: $data")

            // For example, a listener for user 42 that receives an event on "private-user.7" logs
            // it, sends invalid_pusher_channel with that name, and stops.
            if (channelName != privateChannelName(userId)) {
                AppLogger.logRaw(PusherManager::class.java.simpleName, "Invalid channel: $channelName")
                val bundle = Bundle()
                bundle.putString("channel", channelName.toString())
                logEvent("invalid_pusher_channel", bundle)
                return
            }

            // A null event name also ends up in the unknown branch and is reported as the string
            // "null".
            val event = eventName?.let { PushEvent.fromWireName(it) }
            if (event == null) {
                AppLogger.logRaw(PusherManager::class.java.simpleName, "Unknown event: $eventName")
                val bundle = Bundle()
                bundle.putString("event", eventName.toString())
                logEvent("unknown_pusher_event", bundle)
                return
            }

            // data may be null and is passed on as is.
            onPushEvent(event, data)
        }
    }
}
