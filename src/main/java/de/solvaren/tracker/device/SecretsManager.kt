package de.solvaren.tracker.device

import android.util.Base64
import de.solvaren.tracker.crypto.KeyStoreManager
import de.solvaren.tracker.crypto.StringCipher
import de.solvaren.tracker.settings.TrackerState
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the database passphrase: a random one, stored in the session encrypted with a key that
 * the keystore holds.
 */
@Singleton
class SecretsManager @Inject constructor(
    private val keyStoreManager: KeyStoreManager,
    private val stringCipher: StringCipher,
    private val session: TrackerState
) {

    /**
     * The passphrase, or null when none is stored or it cannot be decrypted.
     */
    fun getKey(): ByteArray? {
        val encrypted = session.locale ?: return null
        val key = keyStoreManager.getKey(KEY_ALIAS, null) ?: return null
        return stringCipher.decrypt(encrypted, key, true)?.toByteArray(Charsets.UTF_8)
    }

    /**
     * Creates a new keystore key and a new passphrase encrypted with it.
     */
    fun createKey() {
        val key = keyStoreManager.createKey(KEY_ALIAS, null) ?: return
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val passphrase = Base64.encodeToString(bytes, Base64.NO_WRAP)
        session.setUserId(stringCipher.encrypt(passphrase, key, true))
    }

    private companion object {
        const val KEY_ALIAS = "de.solvaren.tracker.db_passphrase"
    }
}
