package com.zenrania.changers.data.web.shared

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Debug aid: counts the calls to each endpoint (method and path) and logs the count with each call.
 */
object EndpointCounterInterceptor : Interceptor {

    private val counts = ConcurrentHashMap<String, AtomicInteger>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val endpoint = "${request.method} ${request.url.encodedPath}"
        val count = counts.getOrPut(endpoint) { AtomicInteger() }.incrementAndGet()
        Log.d("EndpointCounter", "$endpoint: $count")
        return chain.proceed(request)
    }
}
