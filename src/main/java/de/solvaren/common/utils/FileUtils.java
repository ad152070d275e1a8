/*
 * Loads classpath resources through the class loader of FileUtils and returns them either as raw
 * bytes or as text decoded with the instance's charset. A single shared instance is created
 * lazily, and the charset passed to the first getInstance call stays fixed, because later charset
 * names are ignored. Both readers copy the stream into an in-memory buffer in 4096-byte chunks
 * before converting it.
 */
package de.solvaren.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class FileUtils {

    private static FileUtils instance;
    private static final String DEFAULT_CHARSET_NAME = "UTF-8";
    private final Charset charset;

    private FileUtils(final String charsetName) {
        // Charset.forName throws for an unknown or illegal name, so a bad name fails on the first
        // getInstance call.
        this.charset = Charset.forName(charsetName);
    }

    public byte[] readResourcesFileToBytes(final String fileName) {
        byte[] bytes = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            try (InputStream is = FileUtils.class.getClassLoader().getResourceAsStream(fileName)) {
                // A missing resource throws IllegalArgumentException; the IOException handler does
                // not catch it, so it reaches the caller.
                if (is == null) {
                    throw new IllegalArgumentException("Could not find specified file");
                }

                final byte[] buffer = new byte[4096];
                int readBytes;
                while ((readBytes = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, readBytes);
                }
                bytes = bos.toByteArray();
            }

            return bytes;

        } catch (IOException e) {
            // On an IOException the stack trace is printed, and the method falls through to return
            // null.
            e.printStackTrace();
        }
        return bytes;
    }

    public String readResourcesFileToString(final String fileName) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            final byte[] bytes;
            try (InputStream is = FileUtils.class.getClassLoader().getResourceAsStream(fileName)) {
                if (is == null) {
                    throw new IllegalArgumentException("Could not find specified file");
                }

                final byte[] buffer = new byte[4096];
                int readBytes;
                while ((readBytes = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, readBytes);
                }
                bytes = bos.toByteArray();
            }

            return new String(bytes, charset);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // This line is reached only after an IOException, so callers get an empty string instead
        // of null.
        return "";
    }

    public static FileUtils getInstance(final String charsetName) {
        // For example, getInstance("UTF-16") after an earlier getInstance() still returns the
        // UTF-8 instance.
        if (instance == null) {
            instance = new FileUtils(charsetName);
        }
        return instance;
    }

    public static FileUtils getInstance() {
        return getInstance(DEFAULT_CHARSET_NAME);
    }
}
