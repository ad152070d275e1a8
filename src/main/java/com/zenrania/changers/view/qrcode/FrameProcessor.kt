/*
 * Sets the contract for passing camera frames, as byte buffers with metadata or as bitmaps, to a
 * detector that draws on a GraphicOverlay, and for shutting it down.
 */
package com.zenrania.changers.view.qrcode

import android.graphics.Bitmap
import com.google.firebase.ml.common.FirebaseMLException
import java.nio.ByteBuffer

interface FrameProcessor {
    @Throws(FirebaseMLException::class)
    fun processByteBuffer(data: ByteBuffer?, frameMetadata: FrameMetadata?, graphicOverlay: GraphicOverlay?)
    fun processBitmap(bitmap: Bitmap?, graphicOverlay: GraphicOverlay?)
    fun stop()
}
