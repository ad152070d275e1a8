/*
 * Draws a bitmap stretched over the whole canvas, ignoring preview scaling; the overlay argument
 * must be non-null or construction throws.
 */
package com.zenrania.changers.view.qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

class BitmapGraphic(overlay: GraphicOverlay?, private val bitmap: Bitmap) : GraphicOverlay.Graphic(overlay!!) {
    override fun draw(canvas: Canvas?) {
        canvas?.drawBitmap(bitmap, null, Rect(0, 0, canvas.width, canvas.height), null)
    }
}
