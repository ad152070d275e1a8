package de.solvaren.tracker.device

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageManager

import de.solvaren.tracker.internal.receivers.LocationServiceReceiver

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocationReceiverRegistrar @Inject constructor(
    private val application: Application,
    private val buildManager: BuildManager,
    private val locationServiceReceiver: LocationServiceReceiver
) {
    private fun disableReceiver() {
        // javaClass is the runtime class, so the ComponentName targets that class's manifest
        // entry.
        val className = locationServiceReceiver.javaClass
        val componentName = ComponentName(application, className)
        // DONT_KILL_APP lets the state change without killing the running process.
        application.packageManager.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun registerReceiver() {
        val locationServiceFilter = IntentFilter().also {
            // Same action as LocationManager.PROVIDERS_CHANGED_ACTION, sent when location
            // providers are enabled or disabled.
            it.addAction("android.location.PROVIDERS_CHANGED")
        }

        application.registerReceiver(locationServiceReceiver, locationServiceFilter)
    }

    private fun unregisterReceiver() {
        try {
            application.unregisterReceiver(locationServiceReceiver)
        } catch (e: Exception) {
            // Unregistering a receiver that is not registered throws; ignore it.
        }
    }

    /**
     * Moves the location provider receiver from the manifest to a runtime registration:
     *  1. disable the manifest-declared receiver component
     *  2. unregister (called before register to avoid double registration)
     *  3. register the receiver at runtime
     */
    fun refreshReceiver() {
        // Below Oreo the manifest receiver is left enabled and nothing is registered at runtime.
        if (!buildManager.isAtLeastOreo()) {
            return
        }

        disableReceiver()
        unregisterReceiver()
        registerReceiver()
    }
}
