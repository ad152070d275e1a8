/*
 * Creates, checks, loads and deletes secret keys, choosing the storage by device API level. Below
 * API 23, keys are generated in software and saved in a password-protected keystore file in the
 * no-backup directory. From API 23, they are generated inside the Android Keystore. On levels 18
 * to 22, hasKey and deleteKey look in the Android Keystore first and then in the file store, while
 * getKey and generateKey use only the file store. Failures are passed to reportError and become
 * null or false results instead of exceptions.
 */
package de.solvaren.tracker.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyStoreManager extends ErrorNotifier {

    /**
     * Store-level password for reading and writing the keystore file; each entry is protected
     * separately with the password from its KeyConfig.
     */
    private static final char[] DEFAULT_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();

    private final Context context;
    private final File keystoreFile;

    private KeyStore androidKeyStore;
    private KeyStore fileKeyStore;
    private String keystoreName = "de.solvaren.tracker.keystore";
    /**
     * keystoreName is read only by the constructor, so changing this field later would not move
     * the file.
     */
    private char[] password = DEFAULT_PASSWORD;

    public KeyStoreManager(@NonNull Context context) {
        this.context = context;

        // The path is fixed here; the file itself is written only when a key is stored or deleted
        // through the file store.
        keystoreFile = new File(context.getNoBackupFilesDir(), keystoreName);
    }

    /**
     * The provider instance is created once, but load(null) runs on every call, since the Android
     * Keystore must be loaded before its entries can be read.
     */
    private KeyStore getAndroidKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        if (androidKeyStore == null)
            androidKeyStore = KeyStore.getInstance("AndroidKeyStore");

        androidKeyStore.load(null);

        return androidKeyStore;
    }

    /**
     * Software key for the file store: only the algorithm and key size are used, and block mode
     * and padding in the config are ignored.
     */
    private SecretKey generateSoftwareKey(KeyConfig keyConfig) throws NoSuchAlgorithmException {
        final KeyGenerator keyGenerator =
                KeyGenerator.getInstance(keyConfig.algorithm);

        keyGenerator.init(keyConfig.keySize);

        return keyGenerator.generateKey();
    }

    /**
     * Removes the entry without writing anything to disk, which suits the Android Keystore, where
     * the provider persists changes itself.
     */
    private void deleteFromStore(@NonNull String alias, KeyStore keyStore) throws KeyStoreException {
        if (keyStore != null) keyStore.deleteEntry(alias);
    }

    /**
     * Loads the file store once and caches it: an empty store if the file does not exist yet,
     * otherwise the file's contents opened with the store password. Later calls return the cached
     * instance without rereading the file.
     */
    private KeyStore getFileKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        if (fileKeyStore == null) {
            fileKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            if (!keystoreFile.exists())
                fileKeyStore.load(null);
            else
                try (FileInputStream in = new FileInputStream(keystoreFile)) {
                    fileKeyStore.load(in, password);
                }
        }

        return fileKeyStore;
    }

    /**
     * The provider generates the key and keeps it under keyConfig.alias itself, so no explicit
     * store step follows. Any failure is reported, and the method returns null.
     */
    @TargetApi(23)
    private SecretKey generateAndroidKey(KeyConfig keyConfig) {
        SecretKey result = null;

        try {
            KeyGenerator keyGenerator =
                    KeyGenerator.getInstance(keyConfig.algorithm, "AndroidKeyStore");

            keyGenerator.init(buildKeySpec(keyConfig));

            result = keyGenerator.generateKey();

        }
        catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            reportError(e);
        }

        return result;
    }

    /**
     * Android Keystore entries are read without a password, so null is passed; an alias that is
     * not present yields null.
     */
    private SecretKey loadAndroidKey(@NonNull String alias) {
        SecretKey secretKey = null;

        try {
            secretKey = (SecretKey) getAndroidKeyStore().getKey(alias, null);
        }
        catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            reportError(e);
        }

        return secretKey;
    }

    /**
     * Deletes the entry and then rewrites the whole file with the store password, so the removal
     * survives a restart.
     */
    private void deleteAndPersist(@NonNull String alias, KeyStore keyStore) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        if (keyStore != null) {
            keyStore.deleteEntry(alias);
            try (FileOutputStream out = new FileOutputStream(keystoreFile)) {
                keyStore.store(out, password);
            }
        }
    }

    /**
     * Generates a software key, stores it under the config's alias, and saves the whole store to
     * the file. Any failure is reported and the method returns null.
     */
    private SecretKey generateAndStoreFileKey(KeyConfig keyConfig) {

        SecretKey key = null;

        try {
            key = generateSoftwareKey(keyConfig);

            KeyStore.SecretKeyEntry keyEntry = new KeyStore.SecretKeyEntry(key);

            KeyStore keyStore = getFileKeyStore();

            // The entry is protected with the config's password, while the file as a whole uses
            // the store password.
            keyStore.setEntry(keyConfig.alias, keyEntry, new KeyStore.PasswordProtection(keyConfig.password));
            try (FileOutputStream out = new FileOutputStream(keystoreFile)) {
                keyStore.store(out, password);
            }
        }
        catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException e) {
            reportError(e);
            // Dropping the key means a key that was generated but never saved is not handed out.
            key = null;
        }

        return key;
    }

    /**
     * The password must match the one the entry was stored with; a mismatch raises
     * UnrecoverableEntryException, which is reported and yields null.
     */
    private SecretKey loadFileKey(@NonNull String alias, char[] password) {
        SecretKey secretKey = null;

        try {
            secretKey = (SecretKey) getFileKeyStore().getKey(alias, password);
        }
        catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            reportError(e);
        }

        return secretKey;
    }

    /**
     * A null store counts as not containing the alias, and only key entries match.
     */
    private boolean containsKey(@NonNull String alias, KeyStore keyStore) throws KeyStoreException {
        return keyStore != null && keyStore.isKeyEntry(alias);
    }

    /**
     * Ties the key to encryption and decryption with exactly the config's block mode and padding,
     * which the Android Keystore enforces when a cipher is initialised with this key.
     */
    @TargetApi(23)
    private KeyGenParameterSpec buildKeySpec(KeyConfig keyConfig) throws NoSuchAlgorithmException {
        return new KeyGenParameterSpec.Builder(
                keyConfig.alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(keyConfig.keySize)
                .setBlockModes(keyConfig.blockMode)
                .setEncryptionPaddings(keyConfig.padding)
                .build();
    }

    /**
     * Default key: 256-bit AES with CBC and PKCS7 padding. The password only matters below API 23,
     * where it protects the entry in the file store.
     */
    public SecretKey createKey(@NonNull String alias, char[] password) {

        KeyConfig defaultConfig = new KeyConfig.Builder()
                .setAlias(alias)
                .setPassword(password)
                .setKeySize(256)
                .setAlgorithm("AES")
                .setBlockMode(KeyProperties.BLOCK_MODE_CBC)
                .setPadding(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build();

        return generateKey(defaultConfig);
    }

    /**
     * Uses the same split by API level as hasKey; errors are reported, never thrown.
     */
    public void deleteKey(@NonNull String alias) {
        try {
            // Below API 18, only the file store is used.
            if (ApiLevel.isBeforeApi18())
                deleteAndPersist(alias, getFileKeyStore());
            else if (ApiLevel.isBeforeApi23()) {
                // On levels 18 to 22 the alias may sit in either store: the Android Keystore is
                // checked first, and the file store is searched and rewritten only if the alias is
                // missing there.
                KeyStore androidKeyStore = getAndroidKeyStore();

                if (containsKey(alias, androidKeyStore))
                    deleteFromStore(alias, androidKeyStore);
                else {
                    KeyStore fileKeyStore = getFileKeyStore();

                    if (containsKey(alias, fileKeyStore))
                        deleteAndPersist(alias, fileKeyStore);
                }

            }
            else
                deleteFromStore(alias, getAndroidKeyStore());
        }
        catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            reportError(e);
        }
    }

    /**
     * Below API 23, reads from the file store with the entry password; from 23, the password is
     * ignored.
     */
    public SecretKey getKey(@NonNull String alias, char[] password) {
        if (ApiLevel.isBeforeApi23())
            return loadFileKey(alias, password);

        return loadAndroidKey(alias);
    }

    /**
     * Any error is reported and leaves the result false, so false does not prove that the key is
     * absent.
     */
    public boolean hasKey(@NonNull String alias) {
        boolean result = false;

        try {
            if (ApiLevel.isBeforeApi18())
                result = containsKey(alias, getFileKeyStore());
            else if (ApiLevel.isBeforeApi23()) {
                result = containsKey(alias, getAndroidKeyStore());

                if (!result)
                    result = containsKey(alias, getFileKeyStore());
            }
            else
                result = containsKey(alias, getAndroidKeyStore());
        }
        catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            reportError(e);
        }

        return result;
    }

    /**
     * Below API 23, the config's password protects the file entry; from 23, the config's block
     * mode and padding go into the key spec instead.
     */
    public SecretKey generateKey(@NonNull KeyConfig keyConfig) {
        if (ApiLevel.isBeforeApi23())
            return generateAndStoreFileKey(keyConfig);

        return generateAndroidKey(keyConfig);
    }

}
