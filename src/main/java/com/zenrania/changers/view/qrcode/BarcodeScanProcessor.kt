/*
 * Runs QR-code-only detection on frames passed in by VisionProcessorBase and reacts to the first
 * code whose URL matches DeepLinkHandler.urlRegex. Each successful result redraws the overlay with
 * the camera bitmap and one BarcodeGraphic per code, marked valid or not. On the first valid code
 * it notifies the listener once, closes the detector and sets barcodeFound. After that, every
 * later result is ignored.
 */
package com.zenrania.changers.view.qrcode

import android.graphics.Bitmap
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.DeepLinkHandler
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.io.IOException

class BarcodeScanProcessor(private val listener: BarcodeListener?) : VisionProcessorBase<List<FirebaseVisionBarcode>>() {

    interface BarcodeListener {
        fun onBarcodeDetected(barCode: FirebaseVisionBarcode)
    }

    /**
     * Built on first use through the detector getter and limited to QR codes, so other formats
     * never reach onSuccess.
     */
    private val detectorLazy: Lazy<FirebaseVisionBarcodeDetector> =  lazy{
        val options = FirebaseVisionBarcodeDetectorOptions.Builder()
            .setBarcodeFormats(
                FirebaseVisionBarcode.FORMAT_QR_CODE)
            .build()

        FirebaseVision.getInstance().getVisionBarcodeDetector(options)
    }

    private val detector: FirebaseVisionBarcodeDetector
        get() = detectorLazy.value

    override fun stop() {
        try {
            detector.close()
        } catch (e: IOException) {
            AppLogger.logWithTag(TAG, "Exception thrown while trying to close Barcode Detector: $e")
        }
    }

    /**
     * Set when the first valid code is reported and never cleared, so one processor reports at
     * most one code. Scanning again needs a new instance.
     */
    private var barcodeFound = false

    override fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> {
        return detector.detectInImage(image)
    }

    override fun onSuccess(
        originalCameraImage: Bitmap?,
        barcodes: List<FirebaseVisionBarcode>,
        frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay
    ) {
        // Results that arrive after a valid code, such as frames already in flight, are dropped
        // without touching the overlay.
        if (barcodeFound) {
            return
        }

        graphicOverlay.clearGraphics()
        originalCameraImage?.let {
            graphicOverlay.addGraphic(BitmapGraphic(graphicOverlay, it))
        }
        barcodes.forEach {
            val barcodeUrl = it.url?.url
            // A code counts as valid only if it carries a URL and that URL matches the regex.
            // Codes with plain text or no URL are drawn as invalid.
            val isValidBarcode = barcodeUrl != null && DeepLinkHandler.urlRegex.matches(barcodeUrl)
            graphicOverlay.addGraphic(BarcodeGraphic(graphicOverlay, it, isValidBarcode))
            if (isValidBarcode) {
                // Guards against a second matching code in the same result list. Without it, two
                // valid codes in one frame would both notify the listener.
                if (!barcodeFound) {
                    listener?.onBarcodeDetected(it)
                    stop()
                    barcodeFound = true
                }
            }
        }
        // Schedules one redraw after all graphics for this frame have been added.
        graphicOverlay.postInvalidate()
    }

    override fun onFailure(e: Exception) {
        AppLogger.logWithTag(TAG, "Barcode detection failed $e")
    }

    companion object {
        private const val TAG = "BarcodeScanProc"
    }
}
