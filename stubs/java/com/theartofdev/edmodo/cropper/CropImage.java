// This project's replacement for android-image-cropper (not served here). CropImage.activity(uri)
// builds the request; start() opens CropImageActivity, which crops the image to the requested
// aspect ratio around its centre, scales it to fit the requested size and returns the file's uri
// as the activity result (request code CROP_IMAGE_ACTIVITY_REQUEST_CODE).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ASPECT = "CROP_IMAGE_EXTRA_ASPECT";
    static final String EXTRA_MIN_SIZE = "CROP_IMAGE_EXTRA_MIN_SIZE";
    static final String EXTRA_MAX_SIZE = "CROP_IMAGE_EXTRA_MAX_SIZE";
    static final String EXTRA_REQUESTED_SIZE = "CROP_IMAGE_EXTRA_REQUESTED_SIZE";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(EXTRA_ASPECT, new int[] {x, y});
            return this;
        }

        /** The crop is not made smaller than this, in pixels of the source. */
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            intent.putExtra(EXTRA_MIN_SIZE, new int[] {width, height});
            return this;
        }

        /** The crop is not made larger than this, in pixels of the source. */
        public ActivityBuilder setMaxCropResultSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_SIZE, new int[] {width, height});
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            intent.putExtra(EXTRA_REQUESTED_SIZE, new int[] {width, height});
            return this;
        }

        /** The result is a rectangular image either way; the shape only marks the crop area. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(new Intent(intent).setClass(context, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
