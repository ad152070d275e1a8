/*
 * Holds the default transformation and two chunk sizes that a static block picks by API level.
 */
package de.solvaren.tracker.crypto;

public final class CryptoConstants {

    public static String DEFAULT_TRANSFORMATION = "AES/CBC/PKCS7Padding";

    public static int PLAIN_CHUNK_SIZE = 0;
    public static int CIPHER_CHUNK_SIZE = 0;

    static {
        // Only exactly API 18 gets the larger pair; every other level, higher ones included, takes
        // the else branch.
        if (ApiLevel.isApi18()) {
            PLAIN_CHUNK_SIZE = 245;
            CIPHER_CHUNK_SIZE = 256;
        }
        else {
            PLAIN_CHUNK_SIZE = 117;
            CIPHER_CHUNK_SIZE = 128;
        }
    }
}
