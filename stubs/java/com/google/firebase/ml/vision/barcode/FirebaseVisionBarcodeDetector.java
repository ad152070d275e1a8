// This project's replacement for Firebase ML Vision under Robolectric (the library is not
// served): finds QR codes with ZXing (other formats are not read); the task is complete when
// returned.
package com.google.firebase.ml.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionBarcodeDetector implements Closeable {
    private final FirebaseVisionBarcodeDetectorOptions options;
    private boolean closed;

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new FirebaseMLException("The detector is closed", FirebaseMLException.UNAVAILABLE));
        }
        int formats = options.getFormats();
        if (formats != FirebaseVisionBarcode.FORMAT_ALL_FORMATS && (formats & FirebaseVisionBarcode.FORMAT_QR_CODE) == 0) {
            return Tasks.forResult(Collections.emptyList());
        }
        LuminanceSource source = image.toLuminanceSource();
        Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // Nothing readable in this image is an empty result, not a failure.
            return Tasks.forResult(Collections.emptyList());
        }
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        for (Result result : results) {
            // The box spans the points ZXing reports (the finder pattern centres).
            Rect box = null;
            for (ResultPoint point : result.getResultPoints()) {
                int[] upright = upright(point, source.getWidth(), source.getHeight(), image.getRotation());
                if (box == null) {
                    box = new Rect(upright[0], upright[1], upright[0], upright[1]);
                } else {
                    box.union(upright[0], upright[1]);
                }
            }
            barcodes.add(new FirebaseVisionBarcode(result.getText(), box));
        }
        return Tasks.forResult(barcodes);
    }

    /** A point of the stored pixels in the coordinates of the image turned upright. */
    private static int[] upright(ResultPoint point, int width, int height, int rotation) {
        int x = Math.round(point.getX());
        int y = Math.round(point.getY());
        switch (rotation) {
            case FirebaseVisionImageMetadata.ROTATION_90:
                return new int[] {height - y, x};
            case FirebaseVisionImageMetadata.ROTATION_180:
                return new int[] {width - x, height - y};
            case FirebaseVisionImageMetadata.ROTATION_270:
                return new int[] {y, width - x};
            default:
                return new int[] {x, y};
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
