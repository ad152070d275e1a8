package com.zenrania.changers.view.qrcode

import android.content.Context
import android.graphics.Canvas
import android.hardware.Camera
import android.util.AttributeSet
import android.view.View

/**
 * Draws the added graphics on top of a camera preview, mapping preview-frame coordinates onto this
 * view's size.
 */
class GraphicOverlay(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Guards the graphics list and preview info, which are written through methods that use
     * postInvalidate and read in onDraw.
     */
    private val lock = Any()

    private val graphics = ArrayList<Graphic>()

    // Size of the camera preview that graphic coordinates are given in.
    private var previewWidth = 0

    private var previewHeight = 0

    // Camera facing; front-facing previews are mirrored horizontally.
    private var facing = 0

    /**
     * Preview-to-view scale factors. They stay 1.0 until a non-zero preview size is set and are
     * recomputed on every draw.
     */
    private var scaleX = 1.0f

    private var scaleY = 1.0f

    /**
     * Adding does not schedule a redraw, unlike removing or clearing, so the graphic appears on
     * the next draw.
     */
    fun addGraphic(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
    }

    fun clearGraphics() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    fun removeGraphic(graphic: Graphic?) {
        synchronized(lock) { graphics.remove(graphic) }
        postInvalidate()
    }

    /**
     * Sets the camera attributes for size and facing direction, which informs how to transform image
     * coordinates later.
     */
    fun setPreviewInfo(previewWidth: Int, previewHeight: Int, facing: Int) {
        synchronized(lock) {
            this.previewWidth = previewWidth
            this.previewHeight = previewHeight
            this.facing = facing
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        synchronized(lock) {
            // A zero preview size would divide by zero, so the previous scale is kept. For
            // example, a 1080-wide view over a 480-wide preview gives scaleX 2.25.
            if (previewWidth != 0 && previewHeight != 0) {
                scaleX = width.toFloat() / previewWidth.toFloat()
                scaleY = height.toFloat() / previewHeight.toFloat()
            }
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the [Graphic.draw] method to define the graphics element. Add
     * instances to the overlay using [GraphicOverlay.addGraphic].
     */
    abstract class Graphic(private val overlay: GraphicOverlay) {

        /** Draw the graphic on the supplied canvas.  */
        abstract fun draw(canvas: Canvas?)

        /**
         * Returns the application context, not the view's own context.
         */
        val context: Context get() = overlay.context.applicationContext

        /** Adjusts a horizontal value of the supplied value from the preview scale to the view scale.  */
         fun scaleX(horizontal: Float): Float {
            return horizontal * overlay.scaleX
        }

        /** Adjusts a vertical value of the supplied value from the preview scale to the view scale.  */
         fun scaleY(vertical: Float): Float {
            return vertical * overlay.scaleY
        }

        /**
         * Adjusts the x coordinate from the preview's coordinate system to the view coordinate system.
         */
         fun translateX(x: Float): Float {
            // Front-camera previews are mirrored, so x is flipped against the view width. For
            // example, width 1080 and scaled x 100 give 980.
            return if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                (overlay.width - scaleX(x))
            } else {
                scaleX(x)
            }
        }

        /**
         * Adjusts the y coordinate from the preview's coordinate system to the view coordinate system.
         */
         fun translateY(y: Float): Float {
            return scaleY(y)
        }

        @Suppress("unused")
        fun invalidateOverlay() {
            overlay.postInvalidate()
        }
    }
}
