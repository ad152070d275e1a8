/*
 * Watches network changes and stores a Connectivity event only when the status differs from the
 * one kept in TrackerState. A system network callback works out the active network's status and
 * posts it on the EventPublisher. The bus then delivers it to onConnectivity on the main thread,
 * which compares it, updates the session and saves it in a coroutine. start must come before any
 * events arrive, and stop undoes both registrations.
 */
package de.solvaren.tracker.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.settings.TrackerState
import de.solvaren.tracker.store.repository.EventRepository
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Singleton
internal class ConnectivityMonitor @Inject constructor(
        private val eventRepository: EventRepository,
        private val connectivityManager: ConnectivityManager,
        private val eventBus: EventPublisher,
        private val session: TrackerState,
        private val timeController: SyncedClock,
        contextProvider: ContextProvider,
) {

    /**
     * The same instance is kept so it can be unregistered later; it is null when no callback is
     * held.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * SupervisorJob means a failed save does not cancel the scope, so later saves still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())


    /**
     * This records whether start has run, not whether a network is up.
     */
    private var connected = false

    private fun hasChanged(connectivity: Connectivity): Boolean {
        return session.connectivityStatus != connectivity.status
    }

    /**
     * The request is built with no extra criteria. If registration throws, the field still holds
     * the callback, so a later unregister is tried and its exception ignored.
     */
    private fun registerCallback() {
        networkCallback = NetworkCallback()
        try {
            connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    networkCallback as ConnectivityManager.NetworkCallback
            )
        } catch (e: SecurityException) {
            // Without the permission no callback gets registered
        }
    }

    /**
     * The field is cleared after the attempt, so calling stop twice does not unregister twice.
     */
    private fun unregisterCallback() {
        networkCallback?.also { callback ->
            try {
                connectivityManager.unregisterNetworkCallback(callback)
            } catch (e: SecurityException) {
                // Ignored when the permission is missing
            }
            networkCallback = null
        }

    }

    fun isStarted(): Boolean {
        return connected
    }

    /**
     * Bus registration comes before the callback, so the first status the callback posts already
     * has a subscriber.
     */
    fun start() {
        if (isStarted()) {
            return
        }
        connected = true
        eventBus.register(this)
        registerCallback()
    }

    fun stop() {
        connected = false
        unregisterCallback()
        eventBus.unregister(this)
    }

    /**
     * Main-thread delivery moves work off the ConnectivityManager callback thread, so the
     * compare-and-set of session.connectivityStatus always runs on one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectivity(connectivity: Connectivity) {
        if (!hasChanged(connectivity)) {
            return
        }
        session.connectivityStatus = connectivity.status
        // The session is updated before the save is launched, so a repeated status arriving before
        // the save finishes is still dropped.
        scope.launch { eventRepository.saveEvent(connectivity) }
    }

    /**
     * Posts the status of the active network on the bus whenever a network changes or is lost.
     */
    private inner class NetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = post()

        override fun onLost(network: Network) = post()

        /**
         * This reads the active network, not the network passed to the callback, so a change on
         * any network reports the default network's status.
         */
        private fun post() {
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Wi-Fi is checked before cellular, so a network with both transports reports WIFI; no
            // capabilities at all means DISCONNECTED.
            val status = when {
                capabilities == null -> Connectivity.Status.DISCONNECTED
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Connectivity.Status.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Connectivity.Status.MOBILE
                else -> Connectivity.Status.OTHER
            }
            eventBus.post(Connectivity(timeController.now(), status))
        }
    }

}
