/*
 * Asks the platform, through ContextCompat, whether each needed permission is granted. The list is
 * rebuilt from the API level on every read, so the denied list and the all-granted answer reflect
 * the current device and the current grants.
 */
package de.solvaren.tracker.device

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Checks the runtime permissions tracking needs: precise location, and from Android 10 on also
 * background location (geofences, location while in standby) and activity recognition.
 */
@Singleton
class PermissionManager @Inject constructor(
    private val application: Application
) {

    val requiredPermissions: List<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION
            )
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    /**
     * For example, on Android 10 with only fine location granted, this yields background location
     * and activity recognition, so hasRequiredPermissions is false.
     */
    val deniedRequiredPermissions: List<String>
        get() = requiredPermissions.filterNot { isGranted(it) }

    fun hasRequiredPermissions(): Boolean = deniedRequiredPermissions.isEmpty()

    /**
     * Checks fine location alone, so it can be true while hasRequiredPermissions is false on
     * Android 10 and later.
     */
    fun hasLocationPermission(): Boolean = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED
}
