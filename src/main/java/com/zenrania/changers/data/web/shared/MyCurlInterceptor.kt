/*
 * Builds the command from the method, every header, the body text and the URL, logs it under the
 * "Curl" tag, and passes the same request on.
 */
package com.zenrania.changers.data.web.shared

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Debug aid: logs every request as the curl command that repeats it.
 */
object MyCurlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val curl = StringBuilder("curl -X ").append(request.method)
        for ((name, value) in request.headers) {
            curl.append(" -H '").append(name).append(": ").append(value).append("'")
        }
        // The body is written into a local Buffer so it can be read as UTF-8 text. A request
        // without a body gets no -d part.
        request.body?.let { body ->
            val buffer = Buffer()
            body.writeTo(buffer)
            curl.append(" -d '").append(buffer.readUtf8()).append("'")
        }
        // The quoted URL goes last, as the command's target.
        curl.append(" '").append(request.url).append("'")
        Log.d("Curl", curl.toString())
        // Only the request is logged; the response returns without being inspected.
        return chain.proceed(request)
    }
}
