package com.zenrania.changers.data.permissions

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType

/**
 * The Permission Manager functions as a middle-man between the tracking manager's and the permission
 * launcher allowing the requesting and resulting to be a one-step, decoupled process.
 */
object PermissionManager {

    /**
     * Request codes pack three fields into one Int: permission bits 1, 2 and 4, source flags 16 to
     * 128, and transaction flags 256 to 1024. Each flag must stay a distinct power of two so that
     * OR-ing them never collides.
     */
    private const val MANUAL_FLAG = 16
    private const val STEP_COUNTER_FLAG = 32
    private const val GOOGLE_FIT_FLAG = 64
    private const val MOTION_TAG_FLAG = 128

    /**
     * Airplane, car and public transport share one bit, so decoding returns all three even if only
     * one was requested.
     */
    private const val TRANSACTION_WALKING_FLAG = 256
    private const val TRANSACTION_CYCLING_FLAG = 512
    private const val TRANSACTION_VEHICLE_FLAG = 1024

    private fun toPermissionMask(permissions: List<AndroidPermission>): Int {
        return if (permissions.isEmpty()) {
            0
        } else {
            // An empty list gives 0, and a repeated permission ORs into the same bit.
            permissions.first().code or toPermissionMask(permissions.drop(1))
        }
    }

    private fun transactionTypesToMask(types: List<TransactionType>): Int {

        return if (types.isEmpty()) {
            0
        } else {

            // Types without a flag contribute 0 and are lost when the request code is decoded.
            val flag = when (types.first()) {
                TransactionType.ACTIVITY_WALKING -> TRANSACTION_WALKING_FLAG
                TransactionType.ACTIVITY_AIRPLANE -> TRANSACTION_VEHICLE_FLAG
                TransactionType.ACTIVITY_CAR -> TRANSACTION_VEHICLE_FLAG
                TransactionType.ACTIVITY_PUBLIC_TRANSPORT -> TRANSACTION_VEHICLE_FLAG
                TransactionType.ACTIVITY_CYCLING -> TRANSACTION_CYCLING_FLAG
                else -> 0
            }

            flag or transactionTypesToMask(types.drop(1))
        }
    }

    private fun findMissingPermissions(
        context: Context,
        permissions: List<AndroidPermission>
    ): List<AndroidPermission> {
        return permissions.filter {
            // Keeps the input order; the result is empty when everything is already granted.
            ContextCompat.checkSelfPermission(
                context,
                it.androidPermissionName
            ) != PackageManager.PERMISSION_GRANTED
        }.toList()
    }

    private fun sourceToRequestCode(trackingSource: TrackingSource): Int {
        return when (trackingSource) {
            TrackingSource.MANUAL -> MANUAL_FLAG
            TrackingSource.STEP_COUNTER -> STEP_COUNTER_FLAG
            TrackingSource.MOTION_TAG -> MOTION_TAG_FLAG
            TrackingSource.GOOGLE_FIT -> GOOGLE_FIT_FLAG
            else -> 0 // Other sources have no flag
        }
    }

    private fun permissionsForSource(source: TrackingSource): Set<AndroidPermission> {
        return when (source) {
            TrackingSource.MANUAL -> setOf(AndroidPermission.FINE_LOCATION)
            // ACTIVITY_RECOGNITION is a runtime permission only from Q (API 29), so below that the
            // step counter needs nothing.
            TrackingSource.STEP_COUNTER -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setOf(AndroidPermission.ACTIVITY_RECOGNITION)
            } else {
                emptySet()
            }
            TrackingSource.GOOGLE_FIT, TrackingSource.MOTION_TAG -> {
                // Tracking for Google Fit/ Motion Tag requires activity recognition and
                // location permissions on Android Q and above, otherwise only fine location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setOf(
                        AndroidPermission.ACTIVITY_RECOGNITION,
                        AndroidPermission.FINE_LOCATION,
                        AndroidPermission.BACKGROUND_LOCATION
                    )
                } else {
                    setOf(AndroidPermission.FINE_LOCATION)
                }
            }
            else -> emptySet()
        }
    }

    /**
     * Union across sources; a permission needed by several sources appears once.
     */
    private fun permissionsForSources(sources: List<TrackingSource>): Set<AndroidPermission> {
        return if (sources.isEmpty()) {
            emptySet()
        } else permissionsForSource(sources.first()) + permissionsForSources(sources.drop(1))
    }

    private fun needsBackgroundLocation(permissions: List<AndroidPermission>): Boolean {
        // True only on R and above when fine and background location are both still missing.
        // Background location is then held back and requested on the next round.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return permissions.containsAll(
                listOf(
                    AndroidPermission.FINE_LOCATION,
                    AndroidPermission.BACKGROUND_LOCATION
                )
            )
        } else {
            return false
        }
    }

    private fun sourceFromRequestCode(requestCode: Int): TrackingSource? {
        // Checked in this order, so if several source bits were set MANUAL would win.
        // requestPermissions always sets at most one.
        val possibleResult = when {
            requestCode and MANUAL_FLAG != 0 -> TrackingSource.MANUAL
            requestCode and STEP_COUNTER_FLAG != 0 -> TrackingSource.STEP_COUNTER
            requestCode and GOOGLE_FIT_FLAG != 0 -> TrackingSource.GOOGLE_FIT
            requestCode and MOTION_TAG_FLAG != 0 -> TrackingSource.MOTION_TAG
            else -> {
                // Codes without a source bit yield null, which includes sources that
                // sourceToRequestCode maps to 0.
                Log.e(
                    "PermissionManager",
                    "This tracking source cannot be handled by [PermissionManager]"
                )
                null
            }
        }
        return possibleResult
    }

    private fun transactionTypesFromRequestCode(requestCode: Int): List<TransactionType> {

        var possibleResult = ArrayList<TransactionType>()

        if (requestCode and TRANSACTION_WALKING_FLAG != 0) {
            possibleResult.add(TransactionType.ACTIVITY_WALKING)
        }
        if (requestCode and TRANSACTION_CYCLING_FLAG != 0) {
            possibleResult.add(TransactionType.ACTIVITY_CYCLING)
        }
        if (requestCode and TRANSACTION_VEHICLE_FLAG != 0) {
            possibleResult.addAll(
                listOf(
                    TransactionType.ACTIVITY_AIRPLANE,
                    TransactionType.ACTIVITY_CAR,
                    TransactionType.ACTIVITY_PUBLIC_TRANSPORT
                )
            )
        }

        return possibleResult
    }

    /**
     * Returns true if the permissions required to request data from the [source] are given.
     */
    fun hasPermissions(activity: Activity, source: TrackingSource): Boolean {
        // Get the required permissions.
        val requiredPermissions = permissionsForSource(source)

        // Check if the required permissions are included in the granted permissions.
        return findMissingPermissions(activity, requiredPermissions.toList()).isEmpty()
    }

    /**
     * Process the results obtained from requesting permissions.
     *
     * @param requestCode The request code passed in {@link Activity#requestPermissions(
     *String[], int)}.
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        @SuppressWarnings("unused") permissions: Array<String>,
        grantResults: IntArray,
        callback: PermissionCallback
    ) {

        // A null source means neither callback fires.
        val trackingSource = sourceFromRequestCode(requestCode)

        // Make sure the request code corresponds to a valid tracking source.
        if (trackingSource != null) {

            // Get any passed transaction types
            val transactionTypes = transactionTypesFromRequestCode(requestCode)

            // An empty grantResults counts as not denied, so the missing permissions are rechecked
            // and possibly requested again.
            val permissionDenied = grantResults.any { it != PackageManager.PERMISSION_GRANTED }

            // The user refused to grant permissions, disable the appropriate tracking source in
            // settings.
            if (permissionDenied) {
                callback.onDenied(trackingSource, transactionTypes)
            } else {
                // Calculate the permissions needed for the source.
                val requestedPermissions = permissionsForSource(trackingSource).toList()

                // Get the permissions that might still need to be requested and see if there are any.
                val permissionsToRequest = findMissingPermissions(activity, requestedPermissions)
                val permissionsAreGranted = permissionsToRequest.isEmpty()

                // If there are still permissions, request them.
                // Otherwise, return a positive result.
                if (permissionsAreGranted) {
                    callback.onGranted(trackingSource, transactionTypes)
                } else {
                    // This second request is how background location, held back on the first
                    // round, gets asked for alone once fine location is granted.
                    requestPermissions(activity, trackingSource, transactionTypes)
                }
            }
        }
    }

    /**
     * Request permissions for the given [TrackingSource].
     */
    fun requestPermissions(
        activity: Activity,
        trackingSource: TrackingSource,
        types: List<TransactionType>
    ) {
        // Calculate the permissions needed for the source.
        val requestedPermissions = permissionsForSource(trackingSource)

        // Get the permissions that might still need to be requested and see if there are any.
        val permissions = findMissingPermissions(activity, requestedPermissions.toList())
        // The full list of names is used only when background location is not being held back.
        val permissionNames = permissions.map { it.androidPermissionName }.toTypedArray()

        // For example, GOOGLE_FIT missing fine and background location, with walking, gives 64 | 1
        // | 2 | 256 = 323. The background bit stays in the code even when that permission is held
        // back.
        val requestCode = sourceToRequestCode(trackingSource) or
            toPermissionMask(permissions) or
            transactionTypesToMask(types)

        if (needsBackgroundLocation(permissions)) {
            /*
             * If needing background location, request the other permissions first;
             * when checking results again, background location will still be missing.
             */
            val filteredPermissions = permissions.filter {
                it != AndroidPermission.BACKGROUND_LOCATION
            }.map { it.androidPermissionName }.toTypedArray()
            /*
            * Request the missing permissions from the user.
            */
            ActivityCompat.requestPermissions(activity, filteredPermissions, requestCode)

        } else {
            /*
             * Request the missing permissions from the user.
             */
            ActivityCompat.requestPermissions(activity, permissionNames, requestCode)
        }
    }

    fun launchPermissionRequest(
        context: Context,
        launcher: ActivityResultLauncher<Array<String>>,
        trackingSource: TrackingSource
    ) {
        // Calculate the permissions needed for the source.
        val requestedPermissions = permissionsForSource(trackingSource)

        // Get the permissions that might still need to be requested and see if there are any.
        val permissions = findMissingPermissions(context, requestedPermissions.toList())

        println("PERMISSIONS NEEDED: " + permissions)

        if (needsBackgroundLocation(permissions)) {

            /*
             * If needing background location, request the other permissions first;
             * when checking results again, background location will still be missing.
             */
            val filteredPermissions = permissions.filter {
                it != AndroidPermission.BACKGROUND_LOCATION
            }

            launcher.launch(
                filteredPermissions.map { it.androidPermissionName }.toTypedArray()
            )
        } else {
            // If nothing is missing, this launches an empty array.
            launcher.launch(
                permissions.map { it.androidPermissionName }.toTypedArray()
            )
        }
    }

    /**
     * Abstraction of the [PackageManager]'s android permissions
     */
    @Suppress("MagicNumber")
    enum class AndroidPermission(val code: Int, val androidPermissionName: String) {
        /**
         * Codes share the request code with the source flags, so they must stay below 16.
         */
        FINE_LOCATION(1, Manifest.permission.ACCESS_FINE_LOCATION),
        @TargetApi(29)
        BACKGROUND_LOCATION(2, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
        @TargetApi(29)
        ACTIVITY_RECOGNITION(4, Manifest.permission.ACTIVITY_RECOGNITION);

        companion object {
            /**
             * Returns the first declared permission whose bit is set; code 6 gives
             * BACKGROUND_LOCATION. Throws NoSuchElementException when no bit matches.
             */
            fun fromRequestCode(requestCode: Int): AndroidPermission {
                return values()
                    .first {
                        it.code and requestCode != 0
                    }
            }

            /**
             * Throws NoSuchElementException for a name not listed in this enum.
             */
            fun fromAndroidPermissionName(androidPermissionName: String): AndroidPermission {
                return values()
                    .first {
                        androidPermissionName == it.androidPermissionName
                    }
            }
        }
    }

    /**
     * Receives the grant/denial results of a permission request.
     */
    interface PermissionCallback {
        /**
         * types is the decoded list, so any vehicle type arrives as all three vehicle types.
         */
        fun onGranted(source: TrackingSource, types: List<TransactionType>)
        fun onDenied(source: TrackingSource, types: List<TransactionType>)
    }
}
