/*
 * Encrypts and decrypts strings to and from Base64 text with a JCA Cipher, using the key's
 * algorithm name when no transformation is set. With useIV, encrypt puts the Base64 IV and a ']'
 * in front of the output, and decrypt splits on ']' to get the IV back. Data passes through a
 * CipherOutputStream in one go unless either chunk size is non-zero; then it is cut into fixed
 * pieces, each finished with doFinal. Errors are reported: decrypt then returns null, and encrypt
 * returns whatever text it has built so far.
 */
package de.solvaren.tracker.crypto;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher extends ErrorNotifier {

    private String transformation;
    private int encryptChunkSize;
    private int decryptChunkSize;

    public StringCipher(@NonNull String transformation) {
        this.transformation = transformation;
    }

    /**
     * Bytes are written through a CipherOutputStream into a memory buffer, and the buffer's
     * contents are returned.
     */
    private byte[] processStream(@NonNull Cipher cipher, @NonNull byte[] bytes) throws IOException, IllegalBlockSizeException, BadPaddingException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);

        cipherOutputStream.write(bytes);

        // Closing runs the cipher's final step, which emits the last block and its padding;
        // reading the buffer before close would lose that tail.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * Cuts the input into chunkSize pieces, runs doFinal on each, and joins the outputs. Example:
     * 300 bytes with chunkSize 117 give pieces of 117, 117 and 66 bytes. Empty input still gets
     * one doFinal call on an empty array.
     */
    private byte[] processChunked(@NonNull Cipher cipher, @NonNull byte[] bytes, int chunkSize) throws IllegalBlockSizeException, BadPaddingException {
        byte[] encodedBytes = new byte[]{};

        // The first piece is capped at the input length, so a short input fills exactly one piece.
        byte[] rawBytes = new byte[(bytes.length > chunkSize) ? chunkSize : bytes.length];

        for (int j = 0; j < bytes.length; j++) {
            // At each multiple of chunkSize the current piece is full; it is finished before the
            // byte at j starts the next piece.
            if (j > 0 && j % chunkSize == 0) {
                encodedBytes = concat(encodedBytes, cipher.doFinal(rawBytes));

                // The last piece is sized to the bytes that remain, so no trailing zero bytes are
                // encrypted.
                rawBytes = new byte[((j + chunkSize) > bytes.length) ? (bytes.length - j) : chunkSize];
            }

            // Because every piece starts at a multiple of chunkSize, j % chunkSize is the byte's
            // position inside its piece.
            rawBytes[j % chunkSize] = bytes[j];
        }

        // Finishes the final, possibly partial piece.
        encodedBytes = concat(encodedBytes, cipher.doFinal(rawBytes));

        return encodedBytes;
    }

    /**
     * Returns a new array with a's bytes followed by b's; neither input is changed.
     */
    private byte[] concat(byte[] a, byte[] b) {
        int foodLen = a.length;
        int drinkLen = b.length;
        byte[] meal = new byte[foodLen + drinkLen];

        for (int i = 0; i < foodLen; i++)
            meal[i] = a[i];

        for (int i = 0; i < drinkLen; i++)
            meal[foodLen + i] = b[i];

        return meal;
    }

    /**
     * With useIV, the input must have the form IV]ciphertext as written by encrypt; without it,
     * the cipher is initialised with the key alone.
     */
    public String decrypt(@NonNull String input, @NonNull Key key, boolean useIV) {
        String result = null;

        try {

            final Cipher cipher = Cipher.getInstance(transformation == null ? key.getAlgorithm() : transformation);

            if (useIV) {
                // Base64 output never contains ']', so the first part is the whole IV and the
                // second is the whole ciphertext.
                String[] inputParts = input.split("]");
                String iv = inputParts[0];

                input = inputParts[1];
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
            }
            else {
                cipher.init(Cipher.DECRYPT_MODE, key);
            }

            byte[] encodedBytes = Base64.decode(input, Base64.DEFAULT);

            // Decryption cuts pieces at decryptChunkSize while encryption uses encryptChunkSize,
            // but chunking is switched on whenever either size is non-zero.
            if (encryptChunkSize != 0 || decryptChunkSize != 0)
                encodedBytes = processChunked(cipher, encodedBytes, decryptChunkSize);
            else
                encodedBytes = processStream(cipher, encodedBytes);

            // Bytes are read as UTF-8, which matches how encrypt turned the text into bytes.
            result = new String(encodedBytes, "UTF-8");

        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException | InvalidAlgorithmParameterException e) {
            reportError(e);
        }

        return result;
    }

    /**
     * The result starts empty, and the IV prefix is added before the data is encrypted, so a later
     * failure returns "" or just the prefix.
     */
    public String encrypt(@NonNull String input, @NonNull Key key, boolean useIV) {
        String result = "";

        try {
            final Cipher cipher = Cipher.getInstance(transformation == null ? key.getAlgorithm() : transformation);
            byte[] inputBytes;

            // No IV is supplied, so for modes that need one the cipher creates its own, which
            // getIV then returns.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // Base64.DEFAULT ends its output with a line break; Base64.decode skips it when
            // decrypt reads the IV back.
            if (useIV)
                result = Base64.encodeToString(cipher.getIV(), Base64.DEFAULT) + "]";

            inputBytes = input.getBytes("UTF-8");

            // Uses the same chunked-or-stream choice as decrypt, so both directions must be set up
            // with matching chunk sizes.
            byte[] encodedBytes = encryptChunkSize != 0 || decryptChunkSize != 0 ? processChunked(cipher, inputBytes, encryptChunkSize) : processStream(cipher, inputBytes);

            result += Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
            reportError(e);
        }

        return result;
    }

}
