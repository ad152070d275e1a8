// Stand-in for the camera preview under Robolectric (there is no camera): an empty view that
// starts the camera stand-in; the graphic overlay above it shows the frames.
package com.zenrania.changers.view.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

public class CameraSourcePreview extends View {
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A source started before is stopped first. */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        if (this.cameraSource != null && this.cameraSource != cameraSource) {
            this.cameraSource.stop();
        }
        this.cameraSource = cameraSource;
        cameraSource.start();
    }
}
