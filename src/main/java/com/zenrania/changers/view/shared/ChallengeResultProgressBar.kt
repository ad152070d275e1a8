/*
 * Draws a horizontal stacked bar in which each value gets a coloured strip sized by its share of
 * the sum, with an icon ending at the strip's right edge and a percentage label to the left of the
 * icon. Values, colours and drawables come from styled attributes or the property setters, and
 * every setter rebuilds the DrawInfo list, which is sorted by weight. onDraw first widens the bar
 * and enlarges segments too narrow for their icon and label, taking width from segments later in
 * weight order. It then draws the segments from left to right in their original index order, using
 * layout fields that are reused on every draw.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.shared.formatting.NumberFormatter

class ChallengeResultProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Height in pixels of the coloured strip along the bottom of the content area; icons sit above
     * it.
     */
    var thickness = 10f

    /**
     * Recomputed by every rebuild as the sum of values; each weight is a value divided by it.
     */
    var total = 0f

    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Ascent-to-descent height of the label font, used to place the label baseline.
     */
    private var textHeight = 0f

    /**
     * Each of the four setters rebuilds at once; while colors or drawables are shorter than
     * values, the rebuild yields no segments.
     */
    var values: List<Float> = emptyList()
        set(value) {
            field = value
            rebuildDrawInfos()
        }

    var colors: List<Int> = emptyList()
        set(value) {
            field = value
            rebuildDrawInfos()
        }

    /**
     * Gap in pixels on both sides of each label.
     */
    var textPadding = 5
        set(value) {
            field = value
            rebuildDrawInfos()
        }

    var drawables: List<Drawable?> = emptyList()
        set(value) {
            field = value
            rebuildDrawInfos()
        }

    /**
     * One entry per value, kept in ascending weight order; onDraw changes the weights in place.
     */
    private var drawInfos: MutableList<DrawInfo> = mutableListOf()

    init {
        // Two typed arrays from different styleables; both are recycled at the end of init.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, defStyle, 0)
        val b = context.obtainStyledAttributes(attrs, R.styleable.ChallengeResultProgressBar, defStyle, 0)
        thickness = a.getDimension(R.styleable.CustomProgressBar_thickness, 10f)
        if (b.hasValue(R.styleable.ChallengeResultProgressBar_values)) {
            val resourceId = b.getResourceId(R.styleable.ChallengeResultProgressBar_values, 0)
            val array = context.resources.obtainTypedArray(resourceId)
            val list = ArrayList<Float>()
            for (index in 0 until array.length()) {
                val value = TypedValue()
                // Each array entry is a resource reference, resolved here and read as a float.
                resources.getValue(array.getResourceId(index, 0), value, true)
                list.add(value.float)
            }
            values = list
            array.recycle()
        }
        if (b.hasValue(R.styleable.ChallengeResultProgressBar_colors)) {
            val resourceId = b.getResourceId(R.styleable.ChallengeResultProgressBar_colors, 0)
            val array = context.resources.obtainTypedArray(resourceId)
            val list = mutableListOf<Int>()
            for (index in 0 until array.length()) {
                list.add(ContextCompat.getColor(context, array.getResourceId(index, 0)))
            }
            colors = list
            array.recycle()
        }
        if (b.hasValue(R.styleable.ChallengeResultProgressBar_drawables)) {
            val resourceId = b.getResourceId(R.styleable.ChallengeResultProgressBar_drawables, 0)
            val array = context.resources.obtainTypedArray(resourceId)
            val list = mutableListOf<Drawable?>()
            for (index in 0 until array.length()) {
                list.add(ContextCompat.getDrawable(context, array.getResourceId(index, 0)))
            }
            drawables = list
            array.recycle()
        }
        b.recycle()
        a.recycle()
        // Runs even when no list attributes are set, so the text paint is always configured.
        rebuildDrawInfos()
    }

    private fun rebuildDrawInfos() {
        drawInfos = ArrayList<DrawInfo>()
        total = 0f
        // When every value is zero, each weight is 0/0 (NaN), which fails every weight > 0 test in
        // onDraw, so nothing is drawn.
        total = values.sum()
        // colors[index] and drawables[index] are read for every value, so no segments are built
        // until both lists have at least as many entries as values. Example: values [3, 1] give weights 0.75 and 0.25 with labels
        // "75%" and "25%"; a value holding the whole total gets an empty label.
        if (colors.size >= values.size && drawables.size >= values.size) values.forEachIndexed { index, value ->
            drawInfos.add(
                DrawInfo(
                    index, value / total, drawables[index],
                    if (value / total < 1.0) NumberFormatter.formatWholeNumber(100 * values.get(index) / total) + "%" else "",
                    colors[index]
                )
            )
        }
        // Ascending order matters: onDraw only takes width from entries after the one being
        // enlarged, and those are at least as heavy.
        if (drawInfos.size > 1) drawInfos.sortWith(WeightComparator())

        textPaint.textSize = ViewUtils.spToPx(context, 14).toFloat()
        textPaint.typeface = AppFonts.condensed
        textPaint.color = ContextCompat.getColor(context, R.color.blue_fiord)
        val textMetrics = textPaint.fontMetrics
        textHeight = textMetrics.descent - textMetrics.ascent
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val contentHeight = height - paddingTop - paddingBottom
        // Width the whole bar spans, as a fraction of the content width.
        availableWidth = ((width - paddingLeft - paddingRight) * widthPercent).toInt()

        // PASS 1 - determine if we have space for all labels, and reallocate space as necessary
        var minContentWidth = 0
        var visibleCount = 0
        // Height above the strip, to which every icon is scaled.
        innerHeight = (contentHeight - thickness).toInt()
        for (info in drawInfos) {
            if (info.weigth > 0) {
                // Icon width keeps the drawable's aspect ratio at innerHeight, using integer
                // division; a null drawable takes no width.
                minContentWidth +=
                    (innerHeight * (info.drawable?.intrinsicWidth ?: 0) / (info.drawable?.intrinsicHeight ?: 1))
                visibleCount++
            }
        }
        // Reserves "99%" plus padding per visible segment, and only when more than one segment is
        // visible.
        if (visibleCount > 1) minContentWidth +=
            (visibleCount * (textPaint.measureText("99%") + textPadding * 2)).toInt()
        // The bar can become wider than the content area, so it may run past the right padding.
        availableWidth = maxOf(availableWidth, minContentWidth)

        for (index in drawInfos.indices) {
            val info = drawInfos[index]
            if (info.weigth > 0) {
                iconWidth =
                    innerHeight * (info.drawable?.intrinsicWidth ?: 0) / (info.drawable?.intrinsicHeight
                        ?: 1)
                textWidth = textPaint.measureText(info.text)
                requiredWidth = iconWidth + textWidth + textPadding * 2
                barWidth = availableWidth * info.weigth
                // The last entry is never enlarged. Example: availableWidth 400, weight 0.05
                // (20px), required 60px and two entries after it: difference 40/400/2 = 0.05 is
                // taken from each of them, and this entry becomes 60/400 = 0.15, so the weights
                // still add up to the same total.
                if (requiredWidth > barWidth && index < drawInfos.size - 1) {
                    val difference = (requiredWidth - barWidth) / availableWidth / (drawInfos.size - 1 - index)
                    for (i2 in index + 1 until drawInfos.size) {
                        drawInfos[i2].weigth -= difference
                    }
                    info.weigth = requiredWidth / availableWidth
                }
            }
        }

        // PASS 2 - render if it's positive, skip if it's 0
        barBottom = paddingTop + contentHeight.toFloat()
        barTop = barBottom - thickness
        barStartX = paddingLeft.toFloat()
        // Sorting by index restores the order in which the values were given, from left to right.
        for (info in drawInfos.sortedWith(IndexComparator())) {
            if (info.weigth > 0) {
                barEndX = barStartX + availableWidth * info.weigth
                paint.color = info.color
                canvas.drawRect(barStartX, barTop, barEndX, barBottom, paint)
                iconRight = barEndX.toInt()
                // The icon's bottom lies on the top of the strip.
                iconBottom = barBottom.toInt() - thickness.toInt()
                iconTop = iconBottom - innerHeight
                iconWidth = innerHeight * (info.drawable?.intrinsicWidth ?: 0) / (info.drawable?.intrinsicHeight
                    ?: 1)
                iconLeft = iconRight - iconWidth
                // Picks the higher position, the smaller y, of two baselines: one textPadding
                // above the icon bottom, and one that leaves half the spare height below the text.
                textBaselineY = Math.min(iconBottom - textPadding.toFloat(), iconBottom - (innerHeight - textHeight) / 2)
                info.drawable?.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                info.drawable?.draw(canvas)
                textWidth = textPaint.measureText(info.text)
                // The label ends textPadding to the left of the icon.
                canvas.drawText(info.text, iconLeft - textWidth - textPadding, textBaselineY, textPaint)
                // The next segment starts where this one ended.
                barStartX = barEndX
            }
        }
    }


    /**
     * Working values for onDraw, kept as fields and overwritten on each draw.
     */
    private var requiredWidth = 0f
    private var barWidth = 0f
    private var barStartX = 0f
    private var barEndX = 0f
    private var barTop = 0f
    private var barBottom = 0f
    private var textWidth = 0f
    private var textBaselineY = 0f
    private var availableWidth = 0
    private var innerHeight = 0
    private var iconTop = 0
    private var iconLeft = 0
    private var iconRight = 0
    private var iconBottom = 0
    private var iconWidth = 0

    /**
     * Fraction of the content width given to the bar before the minimum-width check in onDraw.
     */
    var widthPercent = 1.0

    /**
     * index is the position in values; weigth begins as value/total and is changed by onDraw.
     */
    data class DrawInfo(val index: Int, var weigth: Float, val drawable: Drawable?, val text: String, val color: Int)

    /**
     * Casts both arguments to DrawInfo, so it is only valid for DrawInfo lists.
     */
    internal class WeightComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as DrawInfo).weigth, (o2 as DrawInfo).weigth)
        }
    }

    /**
     * Orders by original index; used for drawing.
     */
    internal class IndexComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as DrawInfo).index, (o2 as DrawInfo).index)
        }
    }
}
