// This project's replacement for Firebase ML Vision under Robolectric (the library is not
// served): an image to detect in, from a bitmap or an NV21 camera frame, given to ZXing as
// luminance.
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

public class FirebaseVisionImage {
    private final Bitmap bitmap;
    private final ByteBuffer data;
    private final FirebaseVisionImageMetadata metadata;

    private FirebaseVisionImage(Bitmap bitmap, ByteBuffer data, FirebaseVisionImageMetadata metadata) {
        this.bitmap = bitmap;
        this.data = data;
        this.metadata = metadata;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap, null, null);
    }

    /** Only IMAGE_FORMAT_NV21 frames are read. */
    public static FirebaseVisionImage fromByteBuffer(ByteBuffer data, FirebaseVisionImageMetadata metadata) {
        if (metadata.getFormat() != FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("Unsupported image format " + metadata.getFormat());
        }
        return new FirebaseVisionImage(null, data, metadata);
    }

    /** The rotation that turns the stored pixels upright (ROTATION_0 for bitmaps). */
    public int getRotation() {
        return metadata == null ? FirebaseVisionImageMetadata.ROTATION_0 : metadata.getRotation();
    }

    /** The stored pixels as ZXing luminance, before rotation. */
    public LuminanceSource toLuminanceSource() {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, pixels);
        }
        ByteBuffer copy = data.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        // The Y plane of NV21 comes first: one luminance byte per pixel.
        return new PlanarYUVLuminanceSource(bytes, width, height, 0, 0, width, height, false);
    }
}
