/*
 * Holds the bearer token kept in TrackerState and builds the UserAgent sent with requests. When a
 * token differs from the stored one, or none is stored, updateToken resets the device identity and
 * the sequence counter before storing it. The token getter throws when accountName is null, so
 * authorizationHeader needs a stored token first. Every text field of the user agent is made
 * ASCII-only before JSON encoding.
 */
package de.solvaren.tracker.internal.commons.identity

import de.solvaren.tracker.json.JsonConverter
import de.solvaren.tracker.settings.TrackerState

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.encodeToString

@Singleton
class Identifier @Inject internal constructor(
    private val jsonConverter: JsonConverter,
    private val device: DeviceIdentity,
    private val idGenerator: IdGenerator,
    private val session: TrackerState
) {

    val authorizationHeader
        get() = token.toBearer()

    /**
     * An empty stored value counts as no token, so any new value, even an empty one, is treated as
     * new.
     */
    private fun isNewToken(token: String) = !hasToken() || token != this.token

    fun updateToken(newToken: String): Boolean {
        val isNewToken = isNewToken(newToken)
        if (isNewToken) {
            device.reset()
            idGenerator.resetSequence()
        }
        // The token is written even when unchanged; the return value tells the caller whether the
        // resets ran.
        session.setDeviceId(newToken)
        return isNewToken
    }

    /**
     * Builds the user agent describing the SDK, the app and the device
     */
    fun buildUserAgent(): UserAgent {
        return UserAgent(
            sdkVersion = device.sdkVersion.sanitizeAscii(),
            sdkBuildNumber = device.sdkCode,
            appName = device.appName.sanitizeAscii(),
            appVersion = device.appVersion.sanitizeAscii(),
            appBuildNumber = device.appCode,
            osVersion = device.osVersion.sanitizeAscii(),
            operatingSystem = device.operatingSystem.sanitizeAscii(),
            handset = device.handset.sanitizeAscii(),
            deviceId = device.deviceId.sanitizeAscii()
        )
    }

    val token: String
        get() {
            // Only null throws; an empty stored value is returned as is, and the header becomes
            // "Bearer ".
            return session.accountName ?: throw IllegalStateException("JWT Token is missing!")
        }

    /**
     * Checks if a user token has been set
     * */
    private fun hasToken(): Boolean {
        val token = session.accountName
        return token != null && token.isNotEmpty()
    }

    fun getUserAgentJson(): String {
        return jsonConverter.json().encodeToString(this.buildUserAgent())
    }

    private fun String.sanitizeAscii(): String {
        return if (isNotEmpty()) {
            // Replaces each non-ASCII character with one "?", so "Café" becomes "Caf?".
            replace("[^\\p{ASCII}]".toRegex(), "?")
        } else {
            this
        }
    }

    private fun String.toBearer(): String {
        return "Bearer $this"
    }

}
