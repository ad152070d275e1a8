/*
 * Rewrites each outgoing OkHttp request's Cache-Control header according to whether Android
 * reports an active, connected network. Online requests allow cached responses up to ten seconds
 * old. Offline requests, or those made when the network state can't be read, ask for cached data
 * only and accept entries up to seven days stale.
 */
package com.zenrania.changers.service.webapi

import android.content.Context
import android.net.ConnectivityManager
import com.zenrania.changers.app.App
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

object ConnectivityInterceptor : Interceptor {

    fun isNetworkConnected(context: Context): Boolean? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // This is false when there is no active network, so the nullable return type never
        // actually gives null here.
        return activeNetwork != null && activeNetwork.isConnected
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

        var isConnected = false
        try {
            isConnected = isNetworkConnected(App.context)!!
        } catch (e: Throwable) {
            // Treated as offline when the state cannot be read
        }


        val request = if (isConnected) {
            // With max-age=10, a cached response can be reused for ten seconds before the server
            // is asked again.
            chain.request().newBuilder().header("Cache-Control", "public, max-age=" + 10).build()
        } else {
            // 604800 seconds = 7 days
            chain.request().newBuilder().header(
                "Cache-Control",
                "public, only-if-cached, max-stale=604800"
            ).build()
        }


        return chain.proceed(request)
    }
}
