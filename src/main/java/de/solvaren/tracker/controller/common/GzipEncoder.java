package de.solvaren.tracker.controller.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A singleton responsible for encoding string data into a gzipped request body.
 */
@Singleton
public final class GzipEncoder
{

    @Inject
    public GzipEncoder()
    {
    }

    /**
     * Returns the compressed bytes, or null if an IOException occurs while writing.
     */
    @Nullable
    private byte[] gzip(@NonNull final String input)
    {
        try
        {
            // The input length is only the starting capacity; the buffer grows if the output is
            // larger.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(input.length());
            final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(input.getBytes("UTF8"));
            // Closing writes the gzip trailer. Reading the buffer before this point gives
            // incomplete output.
            gzipOutputStream.close();
            final byte[] compressedBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return compressedBytes;
        } catch(IOException e)
        {
            return null;
        }
    }

    /**
     * Converts a string to a gzip-compressed RequestBody.
     * @param input The input string to be compressed.
     * @return A RequestBody containing the compressed data.
     */
    public RequestBody toRequestBody(@NonNull final String input)
    {
        final byte[] gzippedData = gzip(input);
        // The body is typed as generic binary data, and no encoding header is added here.
        return RequestBody.create(MediaType.parse("application/octet-stream"), gzippedData);
    }
}
