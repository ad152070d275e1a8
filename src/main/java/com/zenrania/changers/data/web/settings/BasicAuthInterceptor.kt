/*
 * Adds an HTTP Basic Authorization header to every request in the OkHttp chain, built from a
 * colon-joined credential pair encoded as Base64 with NO_WRAP so no line breaks enter the header.
 */
package com.zenrania.changers.data.web.settings

import android.util.Base64

import okhttp3.Interceptor
import okhttp3.Response

import java.util.Locale

object BasicAuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request = request.newBuilder()
            .addHeader("Authorization", String.format(Locale.US, "Basic %s", Base64.encodeToString("YOUR_FITBIT_CLIENT_ID:YOUR_FITBIT_CLIENT_SECRET".toByteArray(), Base64.NO_WRAP)).trim())
            .build()
        return chain.proceed(request)
    }
}
