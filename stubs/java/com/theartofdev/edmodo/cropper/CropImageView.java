// This project's replacement for android-image-cropper (not served here): see CropImage.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum RequestSizeOptions {
        /** Scale down to fit the requested width and height, keeping the aspect ratio. */
        RESIZE_FIT
    }
}
