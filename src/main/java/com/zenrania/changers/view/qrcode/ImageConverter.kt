/*
 * Turns a raw NV21 camera frame into an upright Bitmap. The buffer is copied out, compressed to
 * JPEG at quality 80 through YuvImage, decoded back, then rotated by the frame's rotation code and
 * mirrored when the camera is not the back one. Any exception is logged and gives null.
 */
package com.zenrania.changers.view.qrcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import com.zenrania.changers.shared.AppLogger
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

object ImageConverter {
    fun toBitmap(data: ByteBuffer, metadata: FrameMetadata): Bitmap? {
        // Rewinding lets the whole buffer be copied, up to its limit, even if it was read before.
        data.rewind()
        val limit = data.limit()
        val bytes = ByteArray(limit)
        data.get(bytes, 0, limit)

        return try {
            val image = YuvImage(bytes, ImageFormat.NV21, metadata.width, metadata.height, null)
            ByteArrayOutputStream().run {
                image.compressToJpeg(Rect(0, 0, metadata.width, metadata.height), 80, this)
                val bitmap = BitmapFactory.decodeByteArray(toByteArray(), 0, size())
                close()
                rotateAndMirror(bitmap, metadata.rotation, metadata.cameraFacing)
            }

        } catch (e: Exception) {
            AppLogger.logWithTag("VisionProcessorBase", "Error: " + e.message)
            null
        }
    }

    /**
     * Rotation is posted first and the flip second, so the flip happens after rotating; for
     * example, ROTATION_90 from a front camera turns 90° and then flips horizontally.
     */
    private fun rotateAndMirror(bitmap: Bitmap, rotation: Int, facing: Int): Bitmap = Matrix().run {
        postRotate(
            when (rotation) {
                FirebaseVisionImageMetadata.ROTATION_90 -> 90f
                FirebaseVisionImageMetadata.ROTATION_180 -> 180f
                FirebaseVisionImageMetadata.ROTATION_270 -> 270f
                else -> 0f
            }
        )
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, this, true)
        } else {
            postScale(-1.0f, 1.0f)

            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, this, true)
        }
    }
}
