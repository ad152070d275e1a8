package de.solvaren.tracker.internal.commons.identity

/**
 * What the user agent tells about the SDK, the app and the device.
 */
interface DeviceIdentity {
    val sdkVersion: String
    val sdkCode: Int
    val appName: String
    val appVersion: String
    val appCode: Int
    val osVersion: String
    val operatingSystem: String
    val handset: String
    val deviceId: String

    /**
     * Forgets the device id, so the next read creates a new one.
     */
    fun reset()
}
