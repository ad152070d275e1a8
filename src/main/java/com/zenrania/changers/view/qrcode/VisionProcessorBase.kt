/*
 * Throttles camera frames so that one detection runs at a time, keeping only the newest waiting
 * frame, and leaves the detector call and result handling to subclasses. processByteBuffer stores
 * a frame as pending and starts it only when nothing is in progress. Once detection finishes,
 * either listener calls processNextFrame, which picks up whatever arrived in the meantime. For
 * example, if frames B and C arrive while A is being processed, C replaces B, so C runs next and B
 * is never seen. Bitmaps bypass this queue and go straight to detection.
 */
package com.zenrania.changers.view.qrcode

import android.graphics.Bitmap
import androidx.annotation.GuardedBy
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import java.nio.ByteBuffer

abstract class VisionProcessorBase<T> : FrameProcessor {

    // Latest frame waiting to be processed and its metadata.
    @GuardedBy("this")
    private var pendingData: ByteBuffer? = null
    @GuardedBy("this")
    private var pendingFrameMetadata: FrameMetadata? = null
    // Frame currently being processed and its metadata.
    @GuardedBy("this") private var processingData: ByteBuffer? = null
    @GuardedBy("this") private var processingFrameMetadata: FrameMetadata? = null

    override fun processBitmap(bitmap: Bitmap?, graphicOverlay: GraphicOverlay?) {
        graphicOverlay ?: return
        bitmap?.let {
            val image: FirebaseVisionImage = FirebaseVisionImage.fromBitmap(it)
            detectAndReport(null, image, null, graphicOverlay)
        }
    }

    @Synchronized
    override fun processByteBuffer(
        data: ByteBuffer?,
        frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay?
    ) {
        pendingData = data
        pendingFrameMetadata = frameMetadata
        // Both processing fields being null means the processor is idle. When graphicOverlay is
        // null, the frame is stored but not started.
        if (processingData == null && processingFrameMetadata == null && graphicOverlay != null) {
            processNextFrame(graphicOverlay)
        }
    }

    @Synchronized
    private fun processNextFrame(graphicOverlay: GraphicOverlay) {
        // When nothing is pending, this sets processing to null, which marks the processor idle so
        // the next processByteBuffer starts work directly.
        processingData = pendingData
        processingFrameMetadata = pendingFrameMetadata
        pendingData = null
        pendingFrameMetadata = null

        processingData?.let {
            processingFrameMetadata?.let {
                processFrame(processingData!!, processingFrameMetadata!!, graphicOverlay)
            }
        }
    }

    private fun processFrame(data: ByteBuffer, frameMetadata: FrameMetadata, graphicOverlay: GraphicOverlay) {
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setWidth(frameMetadata.width)
            .setHeight(frameMetadata.height)
            .setRotation(frameMetadata.rotation)
            .build()

        // The converted bitmap is passed on so that onSuccess can draw it behind the results.
        val bitmap = ImageConverter.toBitmap(data, frameMetadata)
        // The buffer is read as NV21 with the frame's size and rotation.
        val image = FirebaseVisionImage.fromByteBuffer(data, metadata)
        detectAndReport(bitmap, image, frameMetadata, graphicOverlay)
    }

    private fun detectAndReport(
        bitmap: Bitmap?,
        image: FirebaseVisionImage,
        frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay
    ) {
        detectInImage(image)
            .addOnSuccessListener {
                onSuccess(bitmap, it, frameMetadata, graphicOverlay)
                // Runs on both success and failure. If neither listener called it, the processor
                // would stay busy and drop every later frame.
                processNextFrame(graphicOverlay)
            }
            .addOnFailureListener {
                onFailure(it)
                processNextFrame(graphicOverlay)
            }
    }

    /**
     * Does nothing by default; subclasses that own a detector override it.
     */
    override fun stop() {

    }

    protected abstract fun detectInImage(image: FirebaseVisionImage): Task<T>

    protected abstract fun onSuccess(
        originalCameraImage: Bitmap?,
        results: T,
        frameMetadata: FrameMetadata?,
        graphicOverlay: GraphicOverlay
    )

    protected abstract fun onFailure(e: Exception)
}
