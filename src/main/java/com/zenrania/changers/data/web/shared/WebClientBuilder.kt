/*
 * Assembles a Retrofit client for one base URL on top of OkHttp. Chained setters record the
 * locale, time zone, agents, device id, x-app host, debug mode and extra interceptors.
 * createRetrofit then wires them into an OkHttp client with a disk cache, timeouts and a converter
 * built by GsonFactory. The header interceptor reads the builder's fields on each request instead
 * of copying them, so a setter called after createRetrofit still changes that client's later
 * requests.
 */
package com.zenrania.changers.data.web.shared

import android.content.Context
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class WebClientBuilder constructor(private val endpoint: String) {

    private var locale = Locale.GERMANY
    /**
     * May be null when the system property is unset, in which case the X-Agent header is left out.
     */
    private var agent = System.getProperty("http.agent")
    private var timeZone : TimeZone? = TimeZone.getDefault()
    private var deviceId: String? = null
    private var xHost: String? = null

    private var includeDebugInterceptors = false

    private val interceptors = mutableListOf<Interceptor>()

    fun setIncludeDebugInterceptors(includeDebugInterceptors: Boolean = true) = apply {
        this.includeDebugInterceptors = includeDebugInterceptors
    }

    fun setDeviceId(deviceId: String?) = apply {
        this.deviceId = deviceId
    }

    /**
     * Interceptors added here run after the header and debug interceptors, in the order they were
     * added.
     */
    fun addInterceptor2(interceptor: Interceptor) = apply { interceptors.add(interceptor) }

    fun setLocale(locale: Locale) = apply { this.locale = locale }

    fun setTimeZone(timeZone: TimeZone) = apply { this.timeZone = timeZone }

    fun setAgent(agent: String) = apply { this.agent = agent }

    fun setXHost(xHost: String?) = apply { this.xHost = xHost }

    fun createRetrofit(context: Context): Retrofit {
        val builder = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val language = locale.language
                // The country is lowercased with the locale's own rules. For Locale.GERMANY,
                // language "de" and country "DE" give the header "de-de,de,en".
                val country = locale.country.lowercase(locale)

                val request = chain.request().newBuilder()

                    // Set the locale of this client.
                    .addHeader("Accept-Language",
                        String.format(Locale.US, "%s-%s,%s,en", language, country, language)
                    ).let {
                        // Set the time zone of this client.
                        timeZone?.let { tz -> it.addHeader("x-timezone", tz.id) } ?: it
                    }.let {
                        // Set the x-app host of this client, when provided and not blank.
                        xHost.let { host -> if (!host.isNullOrBlank()) it.addHeader("x-app", host) else it }
                    }.let {
                        // Set the device id of this client, when provided.
                        deviceId?.let { did -> it.addHeader("X-Device", did) } ?: it
                    }.let {
                        // X-Agent takes the settable agent field, whereas User-Agent below always
                        // reads the system property, so setAgent affects only X-Agent.
                        agent?.let { agt -> it.addHeader("X-Agent", agt) } ?: it
                    }.let {
                        // Set the HTTP user agent of this client.
                        System.getProperty("http.agent")?.let { agt -> it.addHeader("User-Agent", agt) } ?: it
                    }
                    .build()

                chain.proceed(request)
            }

        if (includeDebugInterceptors) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            // The logger records the request as it reaches it, so headers added by interceptors
            // registered later do not appear in its output.
            builder.addInterceptor(loggingInterceptor)
            builder.addInterceptor(MyCurlInterceptor)
            builder.addInterceptor(EndpointCounterInterceptor)
        }

        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }

        // 5 * 1024 * 1024 = 5,242,880 bytes, stored under the app's cache directory.
        val cacheSize = 5 * 1024 * 1024 // 5mb
        val httpClient = builder
            .cache(Cache(context.cacheDir, cacheSize.toLong()))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .build()

        val gson = GsonFactory.createGson()

        // The routes of API interfaces are resolved against this endpoint. Retrofit rejects a base
        // URL whose path does not end in "/".
        return Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(
                GsonConverterFactory.create(
                    gson
                )
            )
            .client(httpClient)
            .build()
    }
}
