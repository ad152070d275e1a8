/*
 * Asks Google Play services whether the device's location settings satisfy a high-accuracy
 * request, and on failure lets the user change them from an activity. requestLocationSettings
 * builds the request and gets a SettingsClient through SettingsClientProvider. It passes any
 * failure to handleResolutionFailure, which opens the system resolution dialog only for
 * RESOLUTION_REQUIRED. The result returns to the activity under the caller's requestCode.
 * isGpsEnabled is a separate, synchronous check against LocationManager.
 */
package de.solvaren.tracker.device

import android.app.Activity
import android.content.IntentSender
import android.location.LocationManager
import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes

import javax.inject.Inject
import javax.inject.Singleton

private const val APP_TAG = "TrackerSdk"

@Singleton
class LocationSettingsResolver @Inject constructor(
    private val locationManager: LocationManager,
    private val settingsClientManager: SettingsClientProvider
) {
    private fun createSettingsRequest(): LocationSettingsRequest {
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        return LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true)
            .build()
    }

    private fun handleResolutionFailure(activity: Activity, exception: Exception, requestCode: Int) {
        // SETTINGS_CHANGE_UNAVAILABLE is only logged because no dialog can resolve it; any other
        // status code is ignored.
        when ((exception as ApiException).statusCode) {
            CommonStatusCodes.RESOLUTION_REQUIRED -> startResolution(activity, exception, requestCode)
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.e(APP_TAG, "Settings change unavailable")
        }
    }

    private fun startResolution(activity: Activity, exception: Exception, requestCode: Int) {
        // A failed launch of the resolution intent is logged, not rethrown.
        try {
            (exception as ResolvableApiException).startResolutionForResult(activity, requestCode)
        } catch (e: IntentSender.SendIntentException) {
            Log.e(APP_TAG, Log.getStackTraceString(e))
        }
    }

    /**
     * Returns immediately; the settings check completes asynchronously.
     */
    fun requestLocationSettings(activity: Activity, requestCode: Int) {
        val request = createSettingsRequest()
        val settingsClient = settingsClientManager.getSettingsClient(activity)

        // No success listener is attached, so satisfied settings cause no further action.
        settingsClient.checkLocationSettings(request).addOnFailureListener { exception ->
            handleResolutionFailure(activity, exception, requestCode)
        }
    }

    /**
     * Only the GPS provider is checked; network state is not taken into consideration.
     */
    fun isGpsEnabled(): Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}
