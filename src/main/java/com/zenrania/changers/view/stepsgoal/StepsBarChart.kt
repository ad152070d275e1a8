/*
 * Bar chart view whose values above the bars and x-axis labels choose their typeface one at a
 * time. The last drawn value and the last axis label use AppFonts.bold, and every other one uses
 * AppFonts.regular. Each constructor lets BarChart build its default renderers and then replaces
 * mRenderer and mXAxisRenderer. The replacement therefore has to come after the super call and
 * before the first draw. The value renderer reads the bar buffers, animator phases and viewport
 * bounds that the inherited bar drawing leaves behind. The label renderer reads the axis entries
 * computed by the chart. Neither renderer keeps fields of its own.
 */
package com.zenrania.changers.view.stepsgoal

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.zenrania.changers.view.shared.AppFonts
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.buffer.BarBuffer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class StepsBarChart : BarChart {
    constructor(context: Context) : super(context) {
        mRenderer = BarValueRenderer(
            this,
            mAnimator,
            mViewPortHandler
        )
        // Label x positions go through mLeftAxisTransformer, so they line up with bars plotted
        // against the left axis.
        mXAxisRenderer = XAxisLabelRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        mRenderer = BarValueRenderer(
            this,
            mAnimator,
            mViewPortHandler
        )
        mXAxisRenderer = XAxisLabelRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        mRenderer = BarValueRenderer(
            this,
            mAnimator,
            mViewPortHandler
        )
        mXAxisRenderer = XAxisLabelRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }

    /**
     * Bar chart renderer whose drawValues follows the stock logic, except that it sets the
     * typeface on mValuePaint before each value.
     */
    private class BarValueRenderer(
        chart: BarDataProvider?, animator: ChartAnimator?,
        viewPortHandler: ViewPortHandler?
    ) :
        BarChartRenderer(chart, animator, viewPortHandler) {
        // only the text size is taken from the DataSet, the typeface is chosen per value
        override fun applyValueTextStyle(set: IDataSet<*>) {
            // The typeface in mValuePaint is left as it is here, so the per-value choice made in
            // drawValues is what counts.
            mValuePaint.textSize = set.getValueTextSize()
        }

        /**
         * Walks each data set's pixel rectangles in mBarBuffers, works out where each value sits,
         * and draws it with drawValue plus an optional icon. Stacked sets place one label per
         * stack segment.
         */
        override fun drawValues(c: Canvas?) {
            // Returns before any data set is read when the inherited check does not allow drawing
            // values.
            if (!isDrawingValuesAllowed(mChart)) return
            val dataSets = mChart.getBarData().getDataSets()
            // Gap between a bar end and its value text. At density 2 this is 9 px.
            val valueOffsetPlus = Utils.convertDpToPixel(4.5f)
            val drawValueAboveBar = mChart.isDrawValueAboveBarEnabled()
            val dataSetCount = mChart.getBarData().getDataSetCount()
            for (i in 0 until dataSetCount) {
                val dataSet: IBarDataSet = dataSets[i] as IBarDataSet
                if (shouldDrawValues(dataSet)) {
                    val isInverted = mChart.isInverted(dataSet.getAxisDependency())

                    // apply the text-styling defined by the DataSet
                    applyValueTextStyle(dataSet)

                    // calculate the correct offset depending on the draw position of
                    // the value
                    val valueTextHeight = Utils.calcTextHeight(mValuePaint, "8").toFloat()
                    // Canvas y grows downward. With text height 30 and a gap of 9, values drawn
                    // above the bar get posOffset −9, just above a positive bar's top. They get
                    // negOffset 39, which clears the text height below a negative bar's bottom.
                    var posOffset: Float = if (drawValueAboveBar) -valueOffsetPlus else valueTextHeight + valueOffsetPlus
                    var negOffset: Float = if (drawValueAboveBar) valueTextHeight + valueOffsetPlus else -valueOffsetPlus

                    if (isInverted) {
                        // On an inverted axis the bar ends flip, so the offsets are mirrored and
                        // shifted by one text height. In the example, posOffset becomes 9 − 30 =
                        // −21 and negOffset becomes −39 − 30 = −69.
                        posOffset = -posOffset - valueTextHeight
                        negOffset = -negOffset - valueTextHeight
                    }
                    // Holds four floats per bar rectangle in pixels, in the order left, top,
                    // right, bottom, for data set i.
                    val buffer: BarBuffer = mBarBuffers[i]
                    val phaseY: Float = mAnimator.getPhaseY()
                    // Pooled point converted from dp to px. It is returned to the pool at the end
                    // of this data set.
                    val iconsOffset: MPPointF = MPPointF.getInstance(dataSet.getIconsOffset())
                    iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x)
                    iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y)
                    if (!dataSet.isStacked()) {
                        var j = 0
                        // During an x animation only the first phaseX share of the buffer is
                        // visited. With 7 bars (28 floats) and phaseX 0.5, j stops after 12.
                        while (j < buffer.buffer.size * mAnimator.getPhaseX()) {
                            // The midpoint of the left and right edges is the bar's centre x.
                            val x: Float = (buffer.buffer.get(j) + buffer.buffer.get(j + 2))/2
                            // Bars run left to right, so once one lies past the right edge every
                            // later one does too.
                            if (!mViewPortHandler.isInBoundsRight(x)) break
                            val top = j + 1
                            if (!mViewPortHandler.isInBoundsY(buffer.buffer.get(top)) || !mViewPortHandler.isInBoundsLeft(
                                    x
                                )
                            ) {
                                // Bars out of view at the top or left are skipped, and the index
                                // still moves on by one rectangle.
                                j += 4
                                continue
                            }
                            // There are four floats per bar, so j / 4 is the entry index.
                            val `val` = dataSet.getEntryForIndex(j / 4) as BarEntry

                            // the value of the last bar is drawn bold
                            if (j + 4 >= buffer.buffer.size * mAnimator.getPhaseX()) {
                                // "Last" means the last rectangle reached in the current animation
                                // phase. With 28 floats and phaseX 0.5 the bound is 14, so j = 12
                                // (the fourth bar) turns bold.
                                mValuePaint.setTypeface(AppFonts.bold)
                            }
                            else {
                                mValuePaint.setTypeface(AppFonts.regular)
                            }
                            // Positive values anchor at the rectangle top (j + 1) and negative
                            // ones at its bottom (j + 3), each with its own offset.
                            val posVal = `val`.getY() >= 0.0f
                            val valuePosition = if (posVal) buffer.buffer.get(top) + posOffset else buffer.buffer
                                .get(j + 3) + negOffset
                            val valueTextColor = dataSet.getValueTextColor(j / 4)
                            if (dataSet.isDrawValuesEnabled()) {

                                drawValue(c, dataSet.getValueFormatter(), `val`.getY(), `val`, i, x, valuePosition, valueTextColor)
                            }
                            if (`val`.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                                var icon: Drawable = `val`.getIcon()

                                    // The icon uses the same anchor as the value text, then adds
                                    // iconsOffset.
                                    val valPos = if (`val`.getY() >= 0) buffer.buffer.get(top) + posOffset else buffer.buffer
                                        .get(j + 3) + negOffset

                                Utils.drawImage(
                                    c, icon, (x + iconsOffset.x).toInt(), (valPos
                                            + iconsOffset.y).toInt(),
                                    icon.getIntrinsicWidth(), icon.getIntrinsicHeight()
                                )
                            }
                            j += 4
                        }
                    } else {
                        // Position in the rectangle buffer. It advances by one rectangle per
                        // single entry, or by one per segment of a stacked entry.
                        var bufferIndex = 0
                        val trans = mChart.getTransformer(dataSet.getAxisDependency())
                        var j2 = 0
                        // Counts entries rather than buffer floats, so phaseX cuts off whole
                        // entries.
                        while (j2 < dataSet.getEntryCount() * mAnimator.getPhaseX()) {
                            val e: BarEntry = dataSet.getEntryForIndex(j2) as BarEntry
                            // the values of the last entry are drawn bold
                            if (j2 == dataSet.getEntryCount() - 1) {
                                // Unlike the non-stacked path, only the last entry of the data set
                                // turns bold, whatever phaseX is.
                                mValuePaint.setTypeface(AppFonts.bold)
                            }
                            else {
                                mValuePaint.setTypeface(AppFonts.regular)
                            }
                            val fs = e.yVals
                            // Every rectangle of an entry has the same left and right edges, so
                            // the first one gives the centre x for all its segments.
                            val x: Float = (buffer.buffer.get(bufferIndex) + buffer.buffer.get(bufferIndex + 2))/2
                            val color = dataSet.getValueTextColor(j2)
                            // An entry without yVals is drawn like an ordinary bar from its single
                            // rectangle.
                            if (fs == null) {
                                if (!mViewPortHandler.isInBoundsRight(x)) break
                                val top = bufferIndex + 1
                                if (!mViewPortHandler.isInBoundsY(buffer.buffer.get(top)) || !mViewPortHandler.isInBoundsLeft(
                                        x
                                    )
                                ) {
                                    bufferIndex += 4
                                    j2++
                                    continue
                                }
                                if (dataSet.isDrawValuesEnabled()) {
                                    drawValue(c,
                                        dataSet.getValueFormatter(),
                                        e.getY(),
                                        e,
                                        i,
                                        x,
                                        buffer.buffer.get(top) + if (e.getY() >= 0) posOffset else negOffset,
                                        color
                                    )
                                }
                                if (e.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                                    val icon = e.getIcon()
                                    val px = x
                                    var py = buffer.buffer.get(top) + if (e.getY() >= 0) posOffset else negOffset
                                    py += iconsOffset.y
                                    Utils.drawImage(
                                        c,
                                        icon,
                                        (px + iconsOffset.x).toInt(),
                                        py.toInt(),
                                        icon.getIntrinsicWidth(),
                                        icon.getIntrinsicHeight()
                                    )
                                }
                            } else {
                                // Interleaved x,y pairs with one pair per segment. Only the y
                                // slots are filled, and x stays 0 because the centre x above is
                                // used instead.
                                val vals = FloatArray(fs.size * 2)
                                var posY = 0.0f
                                // Negative segments are placed starting from the most negative
                                // total and move back toward zero.
                                var negY = -e.negativeSum
                                var k = 0
                                var idx = 0
                                while (idx < vals.size) {
                                    val value = fs[k]
                                    var y: Float
                                    // With fs = [3, −2, 4] and negativeSum 2, the y values become
                                    // 3, then −2 (negY goes to 0), then 7. A zero value seen while
                                    // either running total is still zero stays at 0.
                                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                                        // Take care of the situation of a 0.0 value,
                                        // which overlaps a non-zero bar
                                        y = value
                                    } else if (value >= 0.0f) {
                                        posY += value
                                        y = posY
                                    } else {
                                        y = negY
                                        negY -= value
                                    }
                                    // Scales each end by the y animation phase, so labels follow
                                    // the bars as they grow.
                                    vals[idx + 1] = y * phaseY
                                    idx += 2
                                    k += 1
                                }
                                // Converts the pairs to pixels with the data set's axis
                                // transformer. Only the y slots are read after this.
                                trans.pointValuesToPixel(vals)
                                var vIdx = 0
                                while (vIdx < vals.size) {
                                    // Negative segments take negOffset. So does a zero segment
                                    // when the final totals show only positive values (negY 0 and
                                    // posY above 0). Every other segment takes posOffset.
                                    val value = vals[vIdx + 1] + (if (fs[vIdx / 2] == 0.0f && (negY == 0.0f) && posY > 0.0f || fs[vIdx / 2] < 0.0f) negOffset else posOffset)

                                    // The loop ends once x lies past the right edge, which leaves
                                    // the remaining segments of this entry undrawn.
                                    if (!mViewPortHandler.isInBoundsRight(x)) break
                                    if (!mViewPortHandler.isInBoundsY(value) || !mViewPortHandler.isInBoundsLeft(
                                            x
                                        )
                                    ) {
                                        vIdx += 2
                                        continue
                                    }
                                    if (dataSet.isDrawValuesEnabled()) {
                                        drawValue(c,
                                            dataSet.getValueFormatter(),
                                            fs[vIdx / 2],
                                            e,
                                            i,
                                            x,
                                            value,
                                            color
                                        )
                                    }
                                    if (e.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                                        val icon = e.getIcon()
                                        Utils.drawImage(
                                            c,
                                            icon,
                                            (x + iconsOffset.x).toInt(),
                                            (value
                                                    + iconsOffset.y).toInt(),
                                            icon.getIntrinsicWidth(),
                                            icon.getIntrinsicHeight()
                                        )
                                    }
                                    vIdx += 2
                                }
                            }
                            // A stacked entry owns fs.size rectangles in the buffer, four floats
                            // each.
                            bufferIndex = if (fs == null) bufferIndex + 4 else bufferIndex + 4 * fs.size
                            j2++
                        }
                    }
                    // Returns the pooled offset point once per drawn data set.
                    MPPointF.recycleInstance(iconsOffset)
                }
            }
        }
    }

    /**
     * X-axis renderer that sets the label typeface one label at a time, so that the last label is
     * bold.
     */
    private class XAxisLabelRenderer(
        viewPortHandler: ViewPortHandler?, xAxis: XAxis?,
        trans: Transformer?
    ) : XAxisRenderer(viewPortHandler, xAxis, trans) {
        override fun renderAxisLabels(c: Canvas) {
            // Draws nothing when the axis or its labels are disabled.
            if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return
            val yOffset = mXAxis.yOffset
            // Regular is only the starting typeface, because drawLabels sets it again for each
            // label.
            mAxisLabelPaint.setTypeface(AppFonts.regular)
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize())
            mAxisLabelPaint.setColor(mXAxis.getTextColor())
            // The anchor holds fractions of the label box. With x 0.5 the label is centred on its
            // x position. With y 1.0 it ends at pos, and with y 0.0 it starts at pos.
            val pointF = MPPointF.getInstance(0f, 0f)
            when (mXAxis.getPosition()) {
                XAxis.XAxisPosition.TOP -> {
                    pointF.x = 0.5f
                    pointF.y = 1.0f
                    // Outside the content on top: the labels end yOffset above the content top.
                    drawLabels(c, mViewPortHandler.contentTop() - yOffset, pointF)
                }
                XAxis.XAxisPosition.TOP_INSIDE -> {
                    pointF.x = 0.5f
                    pointF.y = 1.0f
                    // Inside on top: the labels are moved down by yOffset plus the rotated label
                    // height.
                    drawLabels(c, mViewPortHandler.contentTop() + yOffset + mXAxis.mLabelRotatedHeight, pointF)
                }
                XAxis.XAxisPosition.BOTTOM -> {
                    pointF.x = 0.5f
                    pointF.y = 0.0f
                    drawLabels(c, mViewPortHandler.contentBottom() + yOffset, pointF)
                }
                XAxis.XAxisPosition.BOTTOM_INSIDE -> {
                    pointF.x = 0.5f
                    pointF.y = 0.0f
                    // Inside at the bottom: the labels are moved up by yOffset plus the rotated
                    // label height.
                    drawLabels(c, mViewPortHandler.contentBottom() - yOffset - mXAxis.mLabelRotatedHeight, pointF)
                }
                else -> {
                    // The remaining position, both sided, draws the whole label row twice: once
                    // above the content and once below it.
                    pointF.x = 0.5f
                    pointF.y = 1.0f
                    drawLabels(c, mViewPortHandler.contentTop() - yOffset, pointF)
                    pointF.x = 0.5f
                    pointF.y = 0.0f
                    drawLabels(c, mViewPortHandler.contentBottom() + yOffset, pointF)
                }
            }
            // Returns the pooled anchor point after every position has been drawn.
            MPPointF.recycleInstance(pointF)
        }

        /**
         * Converts each axis entry to a pixel x and draws its formatted label, picking the
         * typeface label by label.
         */
        override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
            val labelRotationAngleDegrees = mXAxis.labelRotationAngle
            val centeringEnabled = mXAxis.isCenterAxisLabelsEnabled
            // Interleaved x,y pairs with one per axis entry. The y slots stay 0. With no entries
            // the array is empty and nothing is drawn.
            val positions = FloatArray(mXAxis.mEntryCount * 2)
            var i = 0
            while (i < positions.size) {
                if (centeringEnabled) {
                    // With centring enabled only the position comes from mCenteredEntries. The
                    // label text is still formatted from mEntries.
                    positions[i] = mXAxis.mCenteredEntries[i / 2]
                } else {
                    positions[i] = mXAxis.mEntries[i / 2]
                }
                i += 2
            }
            // Maps the entry values to pixel positions along the x axis.
            mTrans.pointValuesToPixel(positions)
            i = 0
            while (i < positions.size) {
                var x = positions[i]
                // Labels whose x falls outside the content width are skipped.
                if (mViewPortHandler.isInBoundsX(x)) {
                    val formatter = mXAxis.valueFormatter
                    val label = formatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis)
                    if (mXAxis.isAvoidFirstLastClippingEnabled) {
                        val entryCount = mXAxis.mEntryCount
                        // The last label is moved left by half its width only when it is wider
                        // than twice the right offset and would run past the chart width.
                        if (i / 2 == entryCount - 1 && entryCount > 1) {
                            val width = Utils.calcTextWidth(mAxisLabelPaint, label).toFloat()
                            if (width > mViewPortHandler.offsetRight() * 2) {
                                if (x + width > mViewPortHandler.getChartWidth()) {
                                    x -= width / 2
                                }
                            }
                        } else if (i == 0) {
                            // The first label is moved right by half its width so that it starts
                            // at its tick.
                            x += Utils.calcTextWidth(mAxisLabelPaint, label).toFloat() / 2
                        }
                    }
                    // the last label is drawn bold
                    if (i == positions.size - 2) {
                        // The bold label is the last axis entry, and only when that entry is in
                        // bounds. If it is out of view, every drawn label stays regular.
                        mAxisLabelPaint.setTypeface(AppFonts.bold)

                        drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees)
                    } else {
                        mAxisLabelPaint.setTypeface(AppFonts.regular)

                        drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees)
                    }
                }
                i += 2
            }
        }
    }
}
