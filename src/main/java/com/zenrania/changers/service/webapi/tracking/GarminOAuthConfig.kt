package com.zenrania.changers.service.webapi.tracking

import j.d.a.a_2
import j.d.a.b.e_2
import j.d.c.j_2
import j.d.d.c_2

object GarminOAuthConfig : e_2() {

    /**
     * This value is passed to the consumer and appended to the confirm URL below, so both always
     * carry the same callback.
     */
    private const val CALLBACK_URL = "com.zenrania.changers://connect/garmin"

    /**
     * Built once, on first access to the object; the trailing !! throws if c() returns null.
     */
    private val consumer: c_2 = a_2()
        .a("YOUR_GARMIN_CONSUMER_KEY")
        .b("YOUR_GARMIN_CONSUMER_SECRET")
        .i(this)
        .d(CALLBACK_URL)
        .c()!!

    override fun e(requestToken: j_2): String =
        "https://connect.garmin.com/oauthConfirm?oauth_token=${requestToken.d()}&oauth_callback=$CALLBACK_URL"

    fun getConsumer(): c_2 = consumer

    override fun b(): String =
        "https://connectapi.garmin.com/oauth-service-1.0/oauth/access_token"

    override fun h(): String =
        "https://connectapi.garmin.com/oauth-service-1.0/oauth/request_token"

    fun getWebsiteUrl(): String = "https://www.garmin.com/"
}
