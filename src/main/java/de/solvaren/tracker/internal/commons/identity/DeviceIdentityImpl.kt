/*
 * Answers identity questions from live sources: app name, version and code come from the package
 * manager on each read, the OS version and handset come from Build, and the SDK values are copied
 * from BuildConfig once at construction. The device id is read from the session state. When it is
 * absent, a new one is generated and written back, so the same id comes back until reset clears
 * it.
 */
package de.solvaren.tracker.internal.commons.identity

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import de.solvaren.tracker.BuildConfig
import de.solvaren.tracker.settings.TrackerState

/**
 * Reads the app's package info and the device build; the device id is a random id kept in the
 * session until [reset].
 */
class DeviceIdentityImpl(
    private val application: Application,
    private val packageManager: PackageManager,
    private val session: TrackerState,
    private val idGenerator: IdGenerator
) : DeviceIdentity {

    /**
     * Queried anew on every read, so appVersion and appCode each make their own package manager
     * call.
     */
    private val packageInfo
        get() = packageManager.getPackageInfo(application.packageName, 0)

    override val sdkVersion: String = BuildConfig.SDK_VERSION_NAME
    override val sdkCode: Int = BuildConfig.SDK_VERSION_CODE
    override val appName: String
        get() = application.applicationInfo.loadLabel(packageManager).toString()
    override val appVersion: String
        get() = packageInfo.versionName ?: ""
    /**
     * toInt keeps only the low 32 bits of the long version code.
     */
    override val appCode: Int
        get() = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
    override val osVersion: String
        get() = Build.VERSION.RELEASE ?: ""
    override val operatingSystem: String = "Android"
    override val handset: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}"
    override val deviceId: String
        get() = session.sessionId ?: idGenerator.generateId().also { session.sessionId = it }

    override fun reset() {
        session.sessionId = null
    }
}
