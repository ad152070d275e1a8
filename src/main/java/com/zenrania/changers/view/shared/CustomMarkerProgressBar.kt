/*
 * Draws a horizontal progress bar with an optional marker drawable at the current value, a value
 * label beside or below the marker, and min and max labels under the bar. Construction reads
 * styled attributes straight into private backing fields, builds the paints, then measures text
 * and computes geometry once. Each property with a custom setter stores its backing field and
 * reruns some of clampProgress, updateTextMetrics and computeLayout before invalidating. Text
 * widths from updateTextMetrics feed computeLayout and the measure overrides, and onDraw
 * recomputes the layout against the current size before painting. A small id-to-view cache sits
 * apart from drawing.
 */
package com.zenrania.changers.view.shared

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import java.util.HashMap
import java.util.NoSuchElementException
import kotlin.math.roundToInt

class CustomMarkerProgressBar : View {

    companion object {
        /**
         * Runs once when the class is first loaded, before any instance resolves its marker
         * drawable, so vector drawable resources can be loaded through AppCompat.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * Chooses where the marker sits horizontally relative to the progress position; the codes are
     * the integers the marker_anchor attribute holds.
     */
    enum class Alignment(val code: Int) {
        LEFT(0x01), CENTER(0x02), RIGHT(0x04);

        companion object Alignment {
            /**
             * Linear scan over the three constants; an unmatched code such as 0x03 throws, so an
             * unknown marker_anchor value makes readAttributes fail during construction.
             */
            fun fromCode(code: Int): com.zenrania.changers.view.shared.CustomMarkerProgressBar.Alignment {
                for (b in values())
                    if (b.code == code)
                        return b
                throw NoSuchElementException("Array contains no element matching the predicate.")
            }
        }
    }

    /**
     * Plain field with no setter logic: changing it neither re-lays out nor invalidates, and
     * readAttributes replaces the default with the attribute value or 0.
     */
    @ColorInt
    var textColor: Int = Color.BLACK
    var drawableAlignment: Alignment
        get() = mDrawableAlignment
        set(value) {
            // Each setter re-clamps progress and recomputes text sizes and layout so the cached
            // geometry matches the new value, then asks for a redraw.
            mDrawableAlignment = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }


    /**
     * Read by onDraw on each draw; readAttributes sets it from the attribute, defaulting to 0.
     */
    var barBackgroundColor: Int = Color.DKGRAY
    var foregroundColor: Int
        get() = mForegroundColor
        set(value) {
            mForegroundColor = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }
    /**
     * When non-null and a marker exists, onDraw builds a MULTIPLY color filter from it, but only
     * while mColorFilter is still null.
     */
    var drawableTint: Int? = null
    /**
     * Holds the filter onDraw applies to the marker; once set, drawableTint is not read again for
     * it.
     */
    var mColorFilter: ColorFilter? = null
    var markerDrawable: Drawable?
        get() = mMarkerDrawable
        set(value) {
            mMarkerDrawable = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }
    var overlapBar: Boolean
        get() = mOverlapBar
        set(value) {
            mOverlapBar = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }
    /**
     * Setting max re-clamps progress at once: with min 0, max 100 and progress 50, setting max to
     * 20 leaves progress at 20.
     */
    var max: Float
        get() = mMax
        set(value) {
            mMax = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }
    var min: Float
        get() = mMin
        set(value) {
            mMin = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }
    /**
     * The stored value is clamped right after assignment, so with range 0 to 100, setting 130
     * reads back as 100.
     */
    var progress: Float
        get() = mProgress
        set(value) {
            mProgress = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }
    var progressAtBottom: Boolean
        get() = mProgressAtBottom
        set(value) {
            // Only the text is re-measured here; the layout catches up on the onDraw this asks for.
            mProgressAtBottom = value
            updateTextMetrics()
            invalidate()
        }
    /**
     * Unit only changes label text, so widths are re-measured and the layout is recomputed in the
     * next onDraw.
     */
    var unit: String
        get() = mUnit
        set(value) {
            mUnit = value
            updateTextMetrics()
            invalidate()
        }
    /**
     * Switches every label between raw values and percentages of the min to max span.
     */
    var usePercent: Boolean
        get() = mUsePercent
        set(value) {
            mUsePercent = value
            clampProgress()
            updateTextMetrics()
            computeLayout()
            invalidate()
        }

    // Backing values, written directly while reading attributes so no layout pass runs before setup is done
    private var mDrawableAlignment: Alignment = Alignment.CENTER
    private var mForegroundColor: Int = Color.BLUE
    private var mMarkerDrawable: Drawable? = null
    private var mOverlapBar: Boolean = false
    private var mMax: Float = 100f
    private var mMin: Float = 0f
    private var mProgress: Float = 0f
    private var mProgressAtBottom: Boolean = false
    private var mUnit: String = ""
    private var mUsePercent: Boolean = false

    /**
     * Copies of the view padding and the bar's usable size, refreshed by each computeLayout call.
     */
    private var leftPadding: Int = 0
    private var topPadding: Int = 0
    private var rightPadding: Int = 0
    private var bottomPadding: Int = 0
    private var barWidth: Int = 0
    private var barAreaHeight: Int = 0

    /**
     * Pixel coordinates produced by computeLayout and consumed by onDraw; they are only valid
     * after the latest computeLayout.
     */
    private var barTop: Float = 0f
    private var barBottom: Float = 0f
    private var progressX: Float = 0f
    private var drawableLeft:Float = 0f
    private var drawableTop:Float = 0f
    private var drawableBottom:Float = 0f
    private var drawableRight:Float = 0f
    private var labelX:Float = 0f
    private var contentHeight: Float = 0f


    /**
     * Chooses between the amount formatter and the whole-number formatter in formatValue.
     */
    private var decimalFormat = false
    private var drawablePadding: Float = 0f
    private lateinit var textPaint: TextPaint
    private var barPaint: Paint? = null
    /**
     * Measured label sizes, written by updateTextMetrics and read by computeLayout and the
     * minimum-size overrides.
     */
    private var progressTextWidth: Float = 0f
    private var textHeight: Float = 0f
    private var showProgressLabel: Boolean = true
    private var showMinLabel: Boolean = true
    private var showMaxLabel: Boolean = true
    private var markerLabel: String = ""
    private var textPadding: Float = 0f
    private var maxTextColor: Int = 0
    private var minTextColor: Int = 0
    private var textSize: Float = 12f
    private var thickness: Float = 2f

    private var maxLabelWidth: Float = 0f
    private var minLabelWidth: Float = 0f

    /**
     * Created lazily on the first findCachedView call.
     */
    private var childViewCache: HashMap<Int, View?>? = null

    /**
     * Every constructor ends in readAttributes, which creates textPaint; setters call
     * updateTextMetrics, which needs it.
     */
    constructor(context: Context) : super(context) {
        readAttributes(null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs, defStyle, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        readAttributes(attrs, defStyle, defStyleRes)
    }

    private fun clampProgress() {
        // Min is applied last, so if min is above max the result is min; with min 10 and max 5,
        // any progress becomes 10.
        mProgress = Math.max(Math.min(mProgress, mMax), mMin)
    }

    private fun formatValue(value: Float) : String {
        // This falls back to 0 when max is not above min, which avoids a zero divisor. The value's
        // distance from min is divided by the span. With min 50 and max 150, a value of 100
        // gives 50.
        val percentage = if(max>min) (100f*(value - min)) / (max - min) else 0f
        // Four cases from usePercent and decimalFormat; the percentage cases add " %" and ignore
        // the raw value beyond computing the percentage.
        if (usePercent && decimalFormat)
            return NumberFormatter.formatAmount(percentage) + " %"
        else if(usePercent)
            return  NumberFormatter.formatWholeNumber(percentage) + " %"
        else if(decimalFormat)
            return NumberFormatter.formatAmount(value)
        else
            return NumberFormatter.formatWholeNumber(value)
    }

    /**
     * Reads two styleable sets: CustomProgressBar supplies text size, thickness and background
     * color, and CustomMarkerProgressBar supplies the rest. Values go into backing fields, not
     * setters, so no clamping or layout runs until the end.
     */
    private fun readAttributes(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {

        val thisAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, defStyle, defStyleRes)
        val attrs = context.obtainStyledAttributes(attrs, R.styleable.CustomMarkerProgressBar, defStyle, defStyleRes)

        // The label may be a resource reference or literal text; a reference is reduced to its
        // entry name, and that name or text is looked up through Applanga, giving an empty string
        // when nothing comes back.
        var barText = attrs.getResourceId(R.styleable.CustomMarkerProgressBar_progressText, -1).let { if(it==-1) attrs.getString(R.styleable.CustomMarkerProgressBar_progressText) else attrs.resources.getResourceEntryName(it) }
        markerLabel = Applanga.getString(barText, "") ?: ""

        mProgress = attrs.getFloat(R.styleable.CustomMarkerProgressBar_progress, 0f)
        mMin = attrs.getFloat(R.styleable.CustomMarkerProgressBar_minProgress, 0f)
        mMax = attrs.getFloat(R.styleable.CustomMarkerProgressBar_maxProgress, 100f)

        mProgressAtBottom = attrs.getBoolean(R.styleable.CustomMarkerProgressBar_progressAtBottom, false)
        mUsePercent = attrs.getBoolean(R.styleable.CustomMarkerProgressBar_usePercent, false)
        // Resolved like the progress label, but only when the attribute is present, so mUnit
        // otherwise stays empty.
        if (attrs.hasValue(R.styleable.CustomMarkerProgressBar_unit)) mUnit = attrs.getResourceId(R.styleable.CustomMarkerProgressBar_unit, -1).let { if(it==-1) attrs.getString(R.styleable.CustomMarkerProgressBar_unit) else attrs.resources.getResourceEntryName(it) }.let { Applanga.getString(it,"")?:"" }

        // Each dimension read is guarded so a failing read is logged and the field keeps its
        // current default.
        try {
            textSize = thisAttrs.getDimension(R.styleable.CustomProgressBar_text_size, 12f)
        }
        catch(e:Exception) {
            AppLogger.logError(CustomMarkerProgressBar::class.simpleName, "TEXTSIZE", e)
        }

        textColor = attrs.getColor(R.styleable.CustomMarkerProgressBar_text_color, 0)

        // Reads the anchor as an int with CENTER's code as default and converts it through
        // fromCode.
        mDrawableAlignment = Alignment.fromCode(attrs.getInt(R.styleable.CustomMarkerProgressBar_marker_anchor, Alignment.CENTER.code))
        mOverlapBar = attrs.getBoolean(R.styleable.CustomMarkerProgressBar_marker_overlap, false)

        showProgressLabel = attrs.getBoolean(R.styleable.CustomMarkerProgressBar_showProgressLabel, true)
        showMinLabel = attrs.getBoolean(R.styleable.CustomMarkerProgressBar_showMinLabel, true)
        showMaxLabel = attrs.getBoolean(R.styleable.CustomMarkerProgressBar_showMaxLabel, true)

        mMarkerDrawable = loadMarkerDrawable(attrs)

        barBackgroundColor = thisAttrs.getColor(R.styleable.CustomProgressBar_backgroundColor, 0)
        mForegroundColor = attrs.getColor(R.styleable.CustomMarkerProgressBar_foregroundColor, 0)

        try {
            thickness = thisAttrs.getDimension(R.styleable.CustomProgressBar_thickness, 10f)
        }
        catch(e:Exception) {
            AppLogger.logError(CustomMarkerProgressBar::class.simpleName, "THICKNESS", e)
        }
        try {
            drawablePadding = attrs.getDimension(R.styleable.CustomMarkerProgressBar_drawablePadding, 0f)
        }
        catch(e:Exception) {
            AppLogger.logError(CustomMarkerProgressBar::class.simpleName, "DRAWABLE PADDING", e)
        }
        try {
            textPadding = attrs.getDimension(R.styleable.CustomMarkerProgressBar_textPadding, 10f)
        }
        catch(e:Exception) {
            AppLogger.logError(CustomMarkerProgressBar::class.simpleName, "TEXT PADDING", e)
        }

        decimalFormat = if (attrs.hasValue(R.styleable.CustomMarkerProgressBar_decimal_format)) attrs.getBoolean(R.styleable.CustomMarkerProgressBar_decimal_format, false) else false
        // Both fall back to textColor, so textColor must be read before these lines.
        maxTextColor = if (attrs.hasValue(R.styleable.CustomMarkerProgressBar_maxTextColor)) attrs.getColor(R.styleable.CustomMarkerProgressBar_maxTextColor,textColor) else textColor
        minTextColor = if (attrs.hasValue(R.styleable.CustomMarkerProgressBar_minTextColor)) attrs.getColor(R.styleable.CustomMarkerProgressBar_minTextColor, textColor) else textColor
        // drawableTint stays null unless the attribute is present, which keeps the marker
        // untinted.
        if (attrs.hasValue(R.styleable.CustomMarkerProgressBar_drawableTint)) drawableTint = attrs.getColor(R.styleable.CustomMarkerProgressBar_drawableTint, 0)

        // Recycling happens after loadMarkerDrawable has read from attrs; no attribute can be read
        // past this point.
        thisAttrs.recycle()
        attrs.recycle()

        // The paints exist only from here, so updateTextMetrics and computeLayout must follow
        // rather than precede this.
        barPaint = Paint()
        barPaint!!.color = barBackgroundColor
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        textPaint.color = textColor
        textPaint.textAlign = Paint.Align.LEFT

        updateTextMetrics()
        computeLayout()
    }

    /**
     * Reapplies typeface, size and color to textPaint, then measures the progress, max and min
     * labels; the unit is appended to the measured text only when usePercent is off.
     */
    private fun updateTextMetrics() {
        textPaint.typeface = AppFonts.condensed
        textPaint.textSize = textSize
        textPaint.color = textColor

        val percent = usePercent
        progressTextWidth = textPaint.measureText(if (percent) progressLabel() else appendUnit(progressLabel()))
        // Ascent is negative, so this is the full line height: ascent -11 and descent 3 give 14.
        textHeight = textPaint.fontMetrics.let { it.descent - it.ascent }
        maxLabelWidth = textPaint.measureText(if (percent) maxLabel() else appendUnit(maxLabel()))
        minLabelWidth = textPaint.measureText(if (percent) minLabel() else appendUnit(minLabel()))
    }

    private fun loadMarkerDrawable(thisAttrs: TypedArray): Drawable? {
        // A resource id of 0 means no marker, which returns null.
        val res = thisAttrs.getResourceId(R.styleable.CustomMarkerProgressBar_markerDrawable, 0)
        return if (res != 0) ContextCompat.getDrawable(context, res) else null
    }

    /**
     * Derives the bar rectangle, progress position, marker bounds and label x from the current
     * size, padding, text metrics and marker size.
     */
    private fun computeLayout() {

        leftPadding = paddingLeft
        topPadding = paddingTop
        rightPadding = paddingRight
        bottomPadding = paddingBottom

        val hORIZONTALExtra = width - paddingLeft - paddingRight

        // Reserves room left of the bar for the marker: with a 24-pixel marker and drawablePadding
        // 4, LEFT takes 28, CENTER 16 and RIGHT none, so a 300-pixel content width gives a
        // 284-pixel bar under CENTER.
        val leftExtra = when (drawableAlignment) {
            Alignment.LEFT -> drawablePadding.roundToInt() + (markerDrawable?.intrinsicWidth ?: 0)
            Alignment.CENTER -> drawablePadding.roundToInt() + ((markerDrawable?.intrinsicWidth ?: 0) / 2)
            Alignment.RIGHT -> 0
        }

        barWidth = hORIZONTALExtra - leftExtra
        barAreaHeight = height - paddingTop - paddingBottom

        // Vertical space starts with the marker height, or zero without a marker.
        var vERTICALExtra = 0f
        if (markerDrawable != null) {
            markerDrawable?.let {
                vERTICALExtra += it.intrinsicHeight
            } ?: run {
                vERTICALExtra -= thickness + drawablePadding
            }
        }

        // A label below the bar is counted with the min and max row further down. A label above
        // the bar shares space with the marker, so only the taller of the two counts.
        if(showProgressLabel && !progressAtBottom) {
            vERTICALExtra = kotlin.math.max(vERTICALExtra, textHeight + textPadding)
        }

        // Space taken above the bar (marker and/or progress label)
        val aboveBar = vERTICALExtra

        vERTICALExtra += thickness

        // Adds one text row under the bar when any label is drawn there; with the progress label
        // on top, only the min and max labels count.
        vERTICALExtra += if(progressAtBottom) {
            if((showMaxLabel or showMinLabel or showProgressLabel).not()) 0f
            else textHeight + textPadding
        }
        else {
            if((showMaxLabel or showMinLabel).not()) 0f
            else textHeight + textPadding
        }

        contentHeight = vERTICALExtra

        // Leftover height is split evenly above and below. With height 100, no padding, a 20-pixel
        // marker, hidden progress label, thickness 10 and a 24-pixel label row, content is 54,
        // vPad is 23, barTop is 43 and barBottom 53.
        val vExtes = barAreaHeight - vERTICALExtra
        val vPad = vExtes / 2

        barTop = paddingTop + vPad + aboveBar
        barBottom = barTop + thickness

        // Maps progress onto the bar by its fraction of the span: min 0, max 100, progress 25 and
        // barWidth 284 put progressX 71 pixels right of the left padding.
        progressX = leftPadding + ((progress - min) / (max - min)) * barWidth

        if (markerDrawable != null) {

            // LEFT places the marker to the right of the progress point after drawablePadding,
            // CENTER centers it on that point, and RIGHT ends it there but never starts left of 0.
            drawableLeft = when (drawableAlignment) {
                Alignment.LEFT -> progressX + drawablePadding
                Alignment.CENTER -> progressX - (markerDrawable!!.intrinsicWidth / 2)
                Alignment.RIGHT -> kotlin.math.max(progressX - markerDrawable!!.intrinsicWidth, 0f)
            }
            drawableRight = drawableLeft + markerDrawable!!.intrinsicWidth

            // With overlap the marker's bottom is measured from the bar's bottom edge so it covers
            // the bar; otherwise it sits above the bar's top; drawablePadding is the gap in both
            // cases.
            val barVAnchorY = if (overlapBar) barBottom else barTop

            drawableTop = barVAnchorY - (markerDrawable!!.intrinsicHeight) - drawablePadding
            drawableBottom = barVAnchorY - drawablePadding

            // A bottom label is centered under the progress point; a top label ends at the
            // progress point for LEFT, otherwise it ends textPadding left of the marker.
            labelX = if(progressAtBottom)
                progressX - progressTextWidth / 2
            else if (drawableAlignment == Alignment.LEFT)
                progressX - progressTextWidth
            else
                drawableLeft - progressTextWidth - textPadding


        } else
            labelX = progressX - progressTextWidth / 2

        // A label that would start inside the left padding moves to just right of the marker.
        if (labelX < paddingLeft) labelX = drawableRight + drawablePadding

    }

    private fun progressLabel() = formatValue(progress)
    private fun maxLabel() = formatValue(max)
    private fun minLabel() = formatValue(min)

    /**
     * Adds a space and the unit only when the unit is non-empty.
     */
    private fun appendUnit(value: String)= if (!TextUtils.isEmpty(unit)) value+" "+unit else value

    override fun getSuggestedMinimumHeight(): Int {
        // Content height from the last computeLayout plus vertical padding.
        return contentHeight.toInt() + paddingTop + paddingBottom
    }

    override fun getSuggestedMinimumWidth(): Int {
        // Leaves room for the max label, the wider of the progress label and marker, two text
        // paddings and the min label, plus start and end padding.
        return (paddingStart + maxLabelWidth + maxOf(progressTextWidth, markerDrawable?.intrinsicWidth?.toFloat() ?: 0f) + textPadding * 2 + minLabelWidth + paddingEnd).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Layout is recomputed on every draw because setters run computeLayout only sometimes and
        // the view size is final by draw time.
        computeLayout()

        if (drawableTint != null && markerDrawable != null) {
            if (mColorFilter == null)
                    mColorFilter = PorterDuffColorFilter(drawableTint!!, PorterDuff.Mode.MULTIPLY)
            markerDrawable?.colorFilter = mColorFilter
        }

        // The background spans the full bar width, then the foreground covers it from the left
        // edge up to progressX.
        barPaint?.let {
            it.color = barBackgroundColor
            canvas.drawRect(leftPadding.toFloat(), barTop, (leftPadding + barWidth).toFloat(), (barBottom), it)

            it.color = foregroundColor
            canvas.drawRect(leftPadding.toFloat(), barTop, progressX, (barBottom), it)
        }

        markerDrawable?.let {
            it.setBounds(drawableLeft.toInt(), drawableTop.toInt(), drawableRight.toInt(), drawableBottom.toInt())
            it.draw(canvas)
        }

        if (showProgressLabel) {
            textPaint.color = textColor
            // Baselines are chosen so the glyphs sit textPadding away from the bar: below it the
            // baseline is barBottom plus textPadding minus the ascent, above it barTop minus
            // textPadding minus the descent.
            canvas.drawText(appendUnit(progressLabel()), labelX, if(progressAtBottom) (barBottom + textPadding - textPaint.fontMetrics.ascent) else (barTop - textPadding - textPaint.fontMetrics.descent), textPaint)
        }

        if(showMinLabel) {
            textPaint.color = minTextColor
            canvas.drawText(appendUnit(minLabel()), leftPadding.toFloat(), (barBottom + textPadding - textPaint.fontMetrics.ascent), textPaint)
        }

        if (showMaxLabel) {
            textPaint.color = maxTextColor
            // Right-aligned by starting the max label its measured width left of the right
            // padding.
            canvas.drawText(appendUnit(maxLabel()), (width - rightPadding - maxLabelWidth), (barBottom + textPadding - textPaint.fontMetrics.ascent), textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSize uses the suggested size unless the spec is exact, or caps it at the spec
        // size when the parent gives an upper bound.
        setMeasuredDimension(View.resolveSize(suggestedMinimumWidth, widthMeasureSpec), View.resolveSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    fun clearViewCache() {
        // Only empties the cache; the map itself stays allocated for reuse.
        childViewCache?.clear()
    }

    /**
     * Finds a view by id, caching the result.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = null

        if (childViewCache == null)
            childViewCache = HashMap()

        // A null entry counts as a miss, so ids that were not found are looked up again with
        // findViewById on each call.
        view = childViewCache!![id]
        if (view == null) {
            view = findViewById(id)
            childViewCache!![id] = view
        }
        return view
    }
}
