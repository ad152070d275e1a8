/*
 * Moves a view along a quadratic Bezier curve from a start offset to an end offset. The control
 * point takes the start's x and the end's y, so the path bends toward that corner. initialize
 * resolves the deltas to pixels and builds the three points, and applyTransformation evaluates the
 * curve on each frame as a pure translation. The points stay null until initialize runs.
 */
package com.zenrania.changers.animation

import android.graphics.PointF
import android.view.animation.Animation
import android.view.animation.Transformation
import kotlin.math.pow

class BezierAnimation(
    fromXDelta: Float, toXDelta: Float,
    fromYDelta: Float, toYDelta: Float
) : Animation() {
    /**
     * All four types are ABSOLUTE, so resolveSize returns the given values unchanged and the view
     * and parent sizes have no effect.
     */
    private var mFromXType = ABSOLUTE
    private var mToXType = ABSOLUTE
    private var mFromYType = ABSOLUTE
    private var mToYType = ABSOLUTE
    private var mFromXValue = fromXDelta
    private var mToXValue = toXDelta
    private var mFromYValue = fromYDelta
    private var mToYValue = toYDelta
    private var mFromXDelta = 0f
    private var mToXDelta = 0f
    private var mFromYDelta = 0f
    private var mToYDelta  = 0f

    private var p0: PointF? = null
    private var p1: PointF? = null
    private var p2: PointF? = null

    // Quadratic Bezier curve value at the given time
    private fun bezierValue(interpolatedTime: Float, p0: Float, p1: Float, p2: Float): Long {
        // A is the remaining fraction 1 - t; for example, t = 0.5 gives weights 0.25, 0.5 and 0.25
        // for p0, p1 and p2.
        val A = 1 - interpolatedTime
        // Math.round on a Double returns a Long, so offsets snap to whole pixels; with x values 0,
        // 0 and 100 at t = 0.5, the result is 25.
        return Math.round( (A.toDouble().pow(2.0)) * p0 + 2 * A * interpolatedTime * p1
                + interpolatedTime.toDouble().pow(2.0) * p2)
    }


    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The `!!` throws if initialize has not yet set the points.
        var dx = bezierValue(interpolatedTime, p0!!.x, p1!!.x, p2!!.x).toFloat()
        var dy = bezierValue(interpolatedTime, p0!!.y, p1!!.y, p2!!.y).toFloat()

        // setTranslate replaces the whole matrix, so each frame places the view at the absolute
        // curve point instead of adding to the previous frame.
        t.matrix.setTranslate(dx, dy)

    }


    override fun initialize(
        width: Int,
        height: Int,
        parentWidth: Int,
        parentHeight: Int
    ) {
        super.initialize(width, height, parentWidth, parentHeight)
        mFromXDelta = resolveSize(mFromXType, mFromXValue, width, parentWidth)
        mToXDelta = resolveSize(mToXType, mToXValue, width, parentWidth)
        mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight)
        mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight)

        // p0 and p2 are the curve's ends, so the view sits at the start delta at time 0 and at the
        // end delta at time 1.
        p0 = PointF(mFromXDelta, mFromYDelta)
        p2 = PointF(mToXDelta, mToYDelta)

        // Control point: start x, end y
        p1 = PointF(mFromXDelta, mToYDelta)
    }


}
