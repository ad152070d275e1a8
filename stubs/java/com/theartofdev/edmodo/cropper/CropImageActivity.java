// This project's replacement for android-image-cropper (not served here): see CropImage. Needs
// <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity"/> in the manifest.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Uri source = request.getParcelableExtra(CropImage.EXTRA_SOURCE);
            Bitmap image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IOException("Cannot decode " + source);
            }
            int[] aspect = request.getIntArrayExtra(CropImage.EXTRA_ASPECT);
            int[] min = request.getIntArrayExtra(CropImage.EXTRA_MIN_SIZE);
            int[] max = request.getIntArrayExtra(CropImage.EXTRA_MAX_SIZE);
            int[] requested = request.getIntArrayExtra(CropImage.EXTRA_REQUESTED_SIZE);

            // The largest centred area of the requested aspect ratio, kept between min and max size.
            int width = image.getWidth();
            int height = image.getHeight();
            if (aspect != null && aspect[0] > 0 && aspect[1] > 0) {
                width = Math.min(width, height * aspect[0] / aspect[1]);
                height = width * aspect[1] / aspect[0];
            }
            if (max != null && (width > max[0] || height > max[1])) {
                float scale = Math.min((float) max[0] / width, (float) max[1] / height);
                width = Math.round(width * scale);
                height = Math.round(height * scale);
            }
            if (min != null) {
                width = Math.min(image.getWidth(), Math.max(width, min[0]));
                height = Math.min(image.getHeight(), Math.max(height, min[1]));
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
            if (requested != null && (width > requested[0] || height > requested[1])) {
                float scale = Math.min((float) requested[0] / width, (float) requested[1] / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }

            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
