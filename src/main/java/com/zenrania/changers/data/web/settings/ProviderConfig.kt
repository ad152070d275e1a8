package com.zenrania.changers.data.web.settings

/**
 * A third-party tracking provider the user connects to through its own web page: the page that
 * tells about it and the page where the user authorises the app.
 */
interface ProviderConfig {
    val baseUrl: String
    val authorizationUrl: String
}
