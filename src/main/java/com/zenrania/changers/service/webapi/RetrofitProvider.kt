/*
 * Holds two Retrofit instances, one per backend base URL, that share a single client configuration
 * drawn from App. Each is built on first access and then reused.
 */
package com.zenrania.changers.service.webapi

import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.AuthErrorInterceptor
import com.zenrania.changers.data.web.shared.WebClientBuilder
import com.zenrania.changers.shared.formatting.ValueFormatter
import retrofit2.Retrofit
import java.util.TimeZone

object RetrofitProvider {
    
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first access builds only one
     * instance.
     */
    val sstRetrofit: Retrofit by lazy {
        buildRetrofit(BackendUrl.of("https://sst.service.example/api/"))
    }
    
    val activityRetrofit: Retrofit by lazy {
        buildRetrofit(BackendUrl.of("https://activity.service.example/api/"))
    }
    
    private fun buildRetrofit(baseUrl: String): Retrofit {
        val holder = App
        // Device id, agent, locale and time zone are read once, when each instance is first built,
        // so later changes are not seen; interceptors are added in the order connectivity, then
        // auth-error handling.
        return WebClientBuilder(baseUrl)
            .setDeviceId(holder.deviceId)
            .setAgent(holder.userAgentString)
            .setXHost("")
            .addInterceptor2(ConnectivityInterceptor)
            .setIncludeDebugInterceptors(false)
            .addInterceptor2(AuthErrorInterceptor(holder.prefs))
            .setLocale(ValueFormatter.getCurrentLocale(holder.context))
            .setTimeZone(TimeZone.getDefault())
            .createRetrofit(holder.context)
    }
}
