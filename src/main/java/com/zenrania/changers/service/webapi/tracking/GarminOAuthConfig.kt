/*
 * Configures OAuth 1.0a for Garmin Connect through Scribe: the object is the provider API that
 * supplies the endpoints, and it also holds the service built on itself. Callers get a request
 * token, send the user to the authorization URL, then trade that token for an access token.
 */
package com.zenrania.changers.service.webapi.tracking

import com.zenrania.changers.service.webapi.BackendUrl
import org.scribe.builder.ServiceBuilder
import org.scribe.builder.api.DefaultApi10a
import org.scribe.model.Token
import org.scribe.oauth.OAuthService

object GarminOAuthConfig : DefaultApi10a() {

    private const val CALLBACK_URL = "com.zenrania.changers://connect/garmin"

    /**
     * Passing this as provider makes the built service read its endpoints from the overrides
     * below.
     */
    private val consumer: OAuthService = ServiceBuilder()
        .apiKey("YOUR_GARMIN_CONSUMER_KEY")
        .apiSecret("YOUR_GARMIN_CONSUMER_SECRET")
        .provider(this)
        .callback(CALLBACK_URL)
        .build()!!

    /**
     * The oauth_callback here is the same custom-scheme URI the service is built with, so
     * confirmation leads back into the app.
     */
    override fun getAuthorizationUrl(requestToken: Token): String =
        BackendUrl.of("https://connect.garmin.com/oauthConfirm?oauth_token=${requestToken.token}&oauth_callback=$CALLBACK_URL")

    fun getConsumer(): OAuthService = consumer

    override fun getAccessTokenEndpoint(): String =
        BackendUrl.of("https://connectapi.garmin.com/oauth-service-1.0/oauth/access_token")

    override fun getRequestTokenEndpoint(): String =
        BackendUrl.of("https://connectapi.garmin.com/oauth-service-1.0/oauth/request_token")

    fun getWebsiteUrl(): String = "https://www.garmin.com/"
}
