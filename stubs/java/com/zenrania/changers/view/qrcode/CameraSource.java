// Stand-in for the phone's camera under Robolectric (there is no camera): a started source takes
// the pictures fed with CameraSource.feedFrame and hands each to its FrameProcessor as an NV21
// preview frame of the back camera, on the main looper.
package com.zenrania.changers.view.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraSource {
    private static final String TAG = "CameraSource";
    private static final List<CameraSource> started = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private FrameProcessor frameProcessor;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
    }

    /** A processor set before replaces the old one, which is stopped. */
    public synchronized void setFrameProcessor(FrameProcessor processor) {
        if (frameProcessor != null) {
            frameProcessor.stop();
        }
        frameProcessor = processor;
    }

    public void start() {
        synchronized (started) {
            if (!started.contains(this)) {
                started.add(this);
            }
        }
    }

    public void stop() {
        synchronized (started) {
            started.remove(this);
        }
    }

    public synchronized void release() {
        stop();
        if (frameProcessor != null) {
            frameProcessor.stop();
            frameProcessor = null;
        }
    }

    public int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /** Shows a picture to every started camera (odd widths and heights lose their last pixel). */
    public static void feedFrame(Bitmap picture) {
        List<CameraSource> sources;
        synchronized (started) {
            sources = new ArrayList<>(started);
        }
        for (CameraSource source : sources) {
            mainHandler.post(() -> source.deliver(picture));
        }
    }

    private synchronized void deliver(Bitmap picture) {
        if (frameProcessor == null || activity.isDestroyed()) {
            return;
        }
        int width = picture.getWidth() & ~1;
        int height = picture.getHeight() & ~1;
        if (width == 0 || height == 0) {
            return;
        }
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        FrameMetadata metadata = new FrameMetadata.Builder()
                .setWidth(width)
                .setHeight(height)
                .setRotation(FirebaseVisionImageMetadata.ROTATION_0)
                .setCameraFacing(getCameraFacing())
                .build();
        graphicOverlay.setPreviewInfo(width, height, getCameraFacing());
        try {
            frameProcessor.processByteBuffer(ByteBuffer.wrap(toNv21(argb, width, height)), metadata, graphicOverlay);
        } catch (FirebaseMLException e) {
            Log.e(TAG, "Frame not processed", e);
        }
    }

    /** ARGB pixels to NV21: a full-size Y plane, then V and U interleaved for each 2x2 block. */
    private static byte[] toNv21(int[] argb, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                nv21[y * width + x] = (byte) Math.max(16, Math.min(235, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if (y % 2 == 0 && x % 2 == 0) {
                    nv21[uv++] = (byte) Math.max(16, Math.min(240, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    nv21[uv++] = (byte) Math.max(16, Math.min(240, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return nv21;
    }
}
