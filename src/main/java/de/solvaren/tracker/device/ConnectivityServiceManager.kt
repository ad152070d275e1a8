package de.solvaren.tracker.device

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tells whether the device currently has a network connection that reaches the internet.
 */
@Singleton
class ConnectivityServiceManager @Inject constructor(
    private val connectivityManager: ConnectivityManager
) {

    fun isConnected(): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
