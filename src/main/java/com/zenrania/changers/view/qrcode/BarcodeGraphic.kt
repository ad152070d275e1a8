/*
 * Draws a detected barcode's bounding box on a GraphicOverlay, in green when isMatched is set and
 * in white otherwise. draw maps the box from preview to view coordinates through the base class
 * translate helpers, which use the scale the overlay last computed in its onDraw. It also logs the
 * barcode's URL on every draw.
 */
package com.zenrania.changers.view.qrcode

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.zenrania.changers.shared.AppLogger
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

class BarcodeGraphic(overlay: GraphicOverlay, private val barcode: FirebaseVisionBarcode, val isMatched: Boolean) : GraphicOverlay.Graphic(overlay) {

    private var strokePaint: Paint = Paint().apply {
        color = DEFAULT_COLOR
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
    }

    private var textPaint: Paint = Paint().apply {
        color = DEFAULT_COLOR
        textSize = TEXT_SIZE
    }

    private var matchPaint: Paint = Paint().apply {
        color = MATCH_COLOR
        textSize = TEXT_SIZE
    }

    override fun draw(canvas: Canvas?) {
        val rect = RectF(barcode.boundingBox)

        rect.left = translateX(rect.left)
        rect.top = translateY(rect.top)
        rect.right = translateX(rect.right)
        rect.bottom = translateY(rect.bottom)

        // Barcodes with no URL payload log an empty string here.
        val displayedInfo = barcode.url?.url ?: ""
        AppLogger.logRaw(BarcodeGraphic::class.simpleName, "URL: $displayedInfo")

        // The stroke colour is set again on each draw instead of relying on the initial paint
        // setup.
        when {
            isMatched -> {
                strokePaint.color = MATCH_COLOR
                textPaint.color = MATCH_COLOR
            }
            else -> {
                strokePaint.color = DEFAULT_COLOR
                barcode.rawValue
            }
        }

        canvas?.drawRect(rect, strokePaint)
    }

    companion object {
        private const val MATCH_COLOR = Color.GREEN
        private const val DEFAULT_COLOR = Color.WHITE
        private const val TEXT_SIZE = 54.0f
        private const val STROKE_WIDTH = 4.0f
    }
}
