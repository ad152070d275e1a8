package com.zenrania.changers.data.web.settings

import android.net.Uri
import com.zenrania.changers.service.webapi.BackendUrl

/**
 * Runtastic is authorised through the activity API: the user signs in on its page and comes back
 * to the app with a code on the "/runtastic" deep link, which the backend then exchanges.
 */
class RuntasticConfig(private val apiUrl: String = BackendUrl.of("https://activity.example/api/")) : ProviderConfig {

    override val baseUrl: String
        get() = apiUrl

    override val authorizationUrl: String
        get() = Uri.parse(apiUrl).buildUpon()
            .appendPath("runtastic")
            .appendPath("authorize")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("redirect_uri", "com.zenrania.changers://connect/runtastic")
            .build()
            .toString()
}
