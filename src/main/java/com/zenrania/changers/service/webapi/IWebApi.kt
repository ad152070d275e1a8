/*
 * Provides a shared base for web API services. Implementers supply the endpoint URL and a way to
 * read the auth token. The default methods build a Retrofit client and send authenticated calls.
 * newRetrofitClient wires in the device id, user agent, locale, time zone and an auth error
 * interceptor, all taken from App. Each withAuth overload checks the token with AuthHeaders,
 * builds the call with a bearer header through the supplied factory and enqueues it from the main
 * dispatcher. With an invalid token, nothing is sent: the overload logs the factory's name and
 * fails the callback with InvalidAuthTokenException.
 */
package com.zenrania.changers.service.webapi

import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.AuthErrorInterceptor
import com.zenrania.changers.data.web.shared.WebClientBuilder
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import java.util.TimeZone
import kotlin.reflect.jvm.reflect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

interface IWebApi {
    /**
     * Passed to Callback.onFailure, with a null call, when a request is held back because the
     * token is invalid.
     */
    class InvalidAuthTokenException : Exception()

    fun endpoint(): String

    /**
     * Locale and time zone are read when this runs, so a client built earlier keeps the values
     * from that moment.
     */
    fun newRetrofitClient(): Retrofit {
        return WebClientBuilder(endpoint())
            .setDeviceId(App.deviceId)
            .setAgent(App.userAgentString)
            .setXHost("")
            .setIncludeDebugInterceptors(false)
            .addInterceptor2(AuthErrorInterceptor(App.prefs))
            .setLocale(ValueFormatter.getCurrentLocale(App.context))
            .setTimeZone(TimeZone.getDefault())
            .createRetrofit(App.context)
    }

    fun reloadRetrofit()

    fun authToken(): String?

    fun <T,Z> withAuth(callback: Callback<T>, z: Z, f: (authToken: String, Z) -> Call<T>) {
        // Reads the token in the background, then sends the request on the main thread
        GlobalScope.launch(Dispatchers.Default) {
            // authToken is called off the main thread, and its result is handed to a new Main
            // coroutine, which checks it and enqueues the call.
            val token = authToken()
            GlobalScope.launch(Dispatchers.Main) {
                if (AuthHeaders.isTokenValid(token)) {
                    f(AuthHeaders.bearerHeader(token!!), z).enqueue(callback)
                } else {
                    val functionName = try {
                        // reflect() reads the lambda's Kotlin metadata to get a readable name. Any
                        // throwable or null result falls back to "unknown", so naming the request
                        // can't stop the failure callback.
                        f.reflect()?.name
                    } catch (e: Throwable) {
                        null
                    } ?: "unknown"

                    AppLogger.logRaw(IWebApi::class.simpleName, "Not sending request $functionName. Auth token is invalid.")
                    callback.onFailure(null, InvalidAuthTokenException())
                }
            }
        }
    }

    /**
     * Works like the overload above, but the factory receives two extra values, y and z, alongside
     * the bearer header.
     */
    fun <T,Y,Z> withAuth(callback: Callback<T>, y: Y, z: Z, f: (authToken: String, Y, Z) -> Call<T>) {
        // Reads the token in the background, then sends the request on the main thread
        GlobalScope.launch(Dispatchers.Default) {
            val token = authToken()
            GlobalScope.launch(Dispatchers.Main) {
                if (AuthHeaders.isTokenValid(token)) {
                    f(AuthHeaders.bearerHeader(token!!), y, z).enqueue(callback)
                } else {
                    val functionName = try {
                        f.reflect()?.name
                    } catch (e: Exception) {
                        null
                    } ?: "unknown"

                    AppLogger.logRaw(IWebApi::class.simpleName, "Not sending request $functionName. Auth token is invalid.")
                    callback.onFailure(null, InvalidAuthTokenException())
                }
            }
        }
    }

    /**
     * The token is passed in rather than read through authToken, so only the Main coroutine is
     * launched.
     */
    fun <T> withAuth(token: String, callback: Callback<T>, f: (authToken: String) -> Call<T>) {
        GlobalScope.launch(Dispatchers.Main) {
            if (AuthHeaders.isTokenValid(token)) {
                f(AuthHeaders.bearerHeader(token)).enqueue(callback)
            } else {
                val functionName = try {
                    f.reflect()?.name
                } catch (e: Exception) {
                    null
                } ?: "unknown"

                AppLogger.logRaw(IWebApi::class.simpleName, "Not sending request $functionName. Auth token is invalid.")
                callback.onFailure(null, InvalidAuthTokenException())
            }
        }
    }
}
