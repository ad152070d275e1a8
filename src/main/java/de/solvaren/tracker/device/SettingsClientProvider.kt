/*
 * Wraps LocationServices.getSettingsClient in an instance method, giving LocationSettingsResolver
 * an injectable source of the client.
 */
package de.solvaren.tracker.device

import android.app.Activity

import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient

class SettingsClientProvider {
    fun getSettingsClient(activity: Activity): SettingsClient {
        return LocationServices.getSettingsClient(activity)
    }
}
