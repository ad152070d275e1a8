package com.zenrania.changers.view.challenge.progressbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import coil.clear
import coil.imageLoader
import coil.request.ImageRequest
import com.zenrania.changers.R
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.stylesheet.StyleColours
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ViewUtils
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Widget representing progress on a challenge.
 */
class ChallengeWidgetProgressBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attributeSet, style) {

    companion object {
        /**
         * Pivot value that places the icon fully to the left of the zero point of the range.
         */
        const val PIVOT_START = -1
        /**
         * Pivot value that centres the icon on the zero point of the range.
         */
        const val PIVOT_CENTER = 0
        /**
         * Pivot value that places the icon fully to the right of the zero point of the range.
         */
        const val PIVOT_END = 1
    }

    /**
     * Function that can be used to custom format the [progress] of this view when it is displayed.
     * Defaults to formatting the value with [NumberFormatter].
     */
    var valueFormatter: (Context, Float) -> String = { c, value -> NumberFormatter.formatAmount(value) }

    /**
     * The current progress represented by this view. Must be within the range [min]..[max] (checked in the
     * setter and will throw [IllegalArgumentException] if it is not). Defaults to 0.0.
     */
    var progress: Float = 0.0f
        set(value) {
            // min and max are read once so the check and the error message report the same values.
            val min = min
            val max = max
            // If min is above max the range is empty and every value is rejected. The min and max
            // setters do not re-check progress, so a later bounds change can leave it outside
            // them.
            require(value in min..max) { "progress($value) must be in range min($min)..max($max)" }
            field = value
            // The text is formatted only here, so assigning a new valueFormatter does not reformat
            // the value already shown.
            valueText.text = valueFormatter(context, value)
            refresh()
        }

    /**
     * The maximum value to which [progress] can be set. Defaults to 100.0. Note, this can be
     * set to a value less than [min].
     */
    var max: Float = 100.0f
        set(value) {
            field = value
            refresh()
        }

    /**
     * The minimum value to which [progress] can be set. Defaults to 0.0. Note, this can be set to
     * a value greater than [max].
     */
    var min: Float = 0.0f
        set(value) {
            field = value
            refresh()
        }

    /**
     * Any value above PIVOT_CENTER acts as PIVOT_END and any below acts as PIVOT_START. Changing
     * it does not request a layout, so it takes effect on the next layout pass.
     */
    var pivot = PIVOT_CENTER

    var icon: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                // Coil loads the drawable into iconView asynchronously, so the icon can appear
                // after this setter returns.
                iconView.context.imageLoader.enqueue(ImageRequest.Builder(iconView.context)
                    .data(value)
                    .target(iconView)
                    .build()
                )
            } else {
                // Disposes any pending Coil request for iconView as well as removing its image.
                iconView.clear()
            }
        }

    /**
     * The CSS class-id by which to style the [valueText].
     */
    var textClass = ".challenge-widget-bar-distance-value"
        set(value) {
            field = value
            // The classes are replaced rather than appended, and the stylesheet must be re-applied
            // for the new class to take effect.
            valueText.styleInfo.styleClasses = listOf(value)
            valueText.applyStylesheet()
        }

    /**
     * The CSS class-id by which to style the [barView].
     */
    var barClass = ".challenge-widget-my-saving-bar"
        set(value) {
            field = value
            // The colour is read from the stylesheet once, here, and applied as a tint so the
            // bar's background drawable keeps its shape.
            barView.setBackgroundTintList(ViewUtils.toColorStateList(StyleColours.getBackgroundColour(value)))
        }

    /**
     * ImageView that contains the icon that marks current progress.
     */
    private val iconView: ImageView

    /**
     * TextView that shows the currently set [progress] value formatted by [valueFormatter].
     */
    private val valueText: StyleableTextView

    /**
     * View that acts as the bar showing progress.
     */
    private val barView: View
    init {
        // With attachToRoot true the layout's children are added to this FrameLayout, and the
        // returned view is this widget.
        val rootView = LayoutInflater.from(this.context).inflate(R.layout.view_challenge_progress, this, true)
        iconView = rootView.findViewById(R.id.view_challenge_progress_icon)
        valueText = rootView.findViewById(R.id.view_challenge_progress_text)
        barView = rootView.findViewById(R.id.view_challenge_progress_bar)
    }

    /**
     * Computes the left and right coordinates of the icon - it's top-left is fixed to 0,0 for the
     * top-level parent view, so we just need the x-coords. The horizontal position is based
     * on where 0 point in the range [min]..[max]
     *
     * @param parentLeft the left edge of the available space
     * @param parentRight the right edge of the available space
     * @return the x coordinates of the left and right edges of the icon
     */
    private fun computeIconBounds(parentLeft: Int, parentRight: Int): Pair<Int, Int> {
        // Compute the left, right, bottom, top of the icon
        // Assuming start at 0 and top at 0, then the top-left corner is 0,0 (as is the layout)

        // We need to calculate based off the 0 value in the min-max range
        // Formula is (x - min) * ((right-left) / (max-min))
        // Then (0 - min) * ((right-left) / (max-min))
        val range = if (max != min) max-min else 1f
        // The zero point is placed at its share of the width. For example, min -50, max 150 and
        // width 400 give (0+50)*(400/200) = 100. If min is above 0 the result is negative. Equal
        // min and max use a range of 1 to avoid dividing by zero.
        var left = ((0-min) * ((parentRight-parentLeft) / range)).roundToInt()

        // This relies on the measure pass having already run for the icon.
        val width = iconView.measuredWidth

        // Shift left to account for the pivot point. We are using PIVOT_CENTER by default
        if (pivot > PIVOT_CENTER) {
            // PIVOT_END, the icon starts at the zero point, do nothing
        } else if (pivot == PIVOT_CENTER) {
            // PIVOT_CENTER shift the left by half the width of the icon
            left -= (width/2)
        } else {
            // PIVOT_START shift the left by the full width of the icon
            left -= width
        }
        // The icon's width is kept as measured; only its horizontal position depends on the pivot.
        val right = left + width
        return left to right
    }

    /**
     * Perform the layout of the nested views for the case when the [progress] is less than 0.
     * Sets up the [barView] to extend to the left of the icon by the share of the space left of
     * the icon that [progress] takes of [min], ending at the right edge of the icon.
     *
     * Sets up the [valueText] centered vertically. If the text with a gap on either side is wider
     * than the bar's extension, it is placed to the left of the [barView]; otherwise it is placed
     * inside the bar, a gap from its left edge.
     *
     * @param parentLeft the left-edge/start position of the current parent
     * @param parentHeight the total view height
     * @param parentTop the top edge/start position of the current parent
     * @param iconLeft the left coordinate of the icon in pixels
     * @param iconRight the right coordinate of the icon in pixels
     */
    private fun layoutNegativeProgress(parentLeft: Int, parentHeight: Int, parentTop: Int, iconLeft: Int, iconRight: Int) {
        // Lay out the bar
        val contentLeft = parentLeft + paddingLeft + ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
        // This is the space between the content's left edge and the icon.
        val remainingWidth = (iconLeft - contentLeft)
        // progress and min are both negative here, so the share is negated to a positive width.
        // For example, space 100, progress -25 and min -50 give 50.
        val progressWidth = -(remainingWidth*progress / (0-min)).toInt()
        // The bar's left edge is moved left from the icon by the progress width.
        val positiveBound = (iconLeft - progressWidth)
        barView.layout(
            positiveBound,
            0,
            iconRight,
            parentHeight
        )

        // Lay out the text
        // Gap size: If the text+gaps does not fit into the bar, place it with a gap to the left
        // of the bar. Otherwise place it inside the bar, a gap from its left edge
        val textWidth = valueText.measuredWidth
        val textHeight = valueText.measuredHeight
        val gap = ViewUtils.dpToPx(context, 10)
        // At exactly text plus two gaps the text goes inside the bar, unlike the positive case.
        val textLeft = if (textWidth + (gap*2) > progressWidth) {
            positiveBound - textWidth - gap
        } else {
            positiveBound + gap
        }
        // With parentTop 0 this centres the text vertically in the full height.
        val textTop = (parentHeight - parentTop - textHeight)/2
        valueText.layout(
            textLeft,
            textTop,
            textLeft+textWidth,
            textTop+textHeight
        )
    }

    /**
     * Perform the layout of the nested views for the case when the [progress] is greater than 0.
     * Sets up the [barView] to start at the left edge of the icon and extend past its right edge
     * by the share of the space right of the icon that [progress] takes of [max].
     *
     * Sets up the [valueText] centered vertically. If the text with a gap on either side fits
     * into the bar's extension, it is placed inside the bar, a gap from its right edge; otherwise
     * it is placed with a gap to the right of the [barView].
     *
     * @param parentRight the right-edge/end position of the current parent
     * @param parentHeight the total view height
     * @param parentTop the top edge/start position of the current parent
     * @param iconLeft the left coordinate of the icon in pixels
     * @param iconRight the right coordinate of the icon in pixels
     */
    private fun layoutPositiveProgress(parentRight: Int, parentHeight: Int, parentTop: Int, iconLeft: Int, iconRight: Int) {
        // Lay out the bar
        val contentRight = parentRight - ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) - paddingRight
        // This is the space between the icon and the content's right edge.
        val remainingWidth = (contentRight - iconRight)
        // For example, space 200, progress 30 and max 120 give 50 px beyond the icon.
        val progressWidth = ((remainingWidth*progress / (max-0))).toInt()
        val barWidth = iconRight + progressWidth
        barView.layout(
            iconLeft,
            0,
            barWidth,
            parentHeight
        )

        // Lay out the text
        // Gap size: If the text+gaps fits into the bar, place it inside the bar a gap from its
        // right edge. Otherwise place it with a gap to the right of the bar
        val textWidth = valueText.measuredWidth
        val textHeight = valueText.measuredHeight
        val gap = ViewUtils.dpToPx(context, 10)
        // A strict comparison means that at exactly text plus two gaps the text goes outside the
        // bar.
        val textLeft = if (textWidth + (gap*2) < progressWidth) {
            barWidth - textWidth - gap
        } else {
            barWidth + gap
        }
        val textTop = (parentHeight - parentTop - textHeight)/2
        valueText.layout(
            textLeft,
            textTop,
            textLeft + textWidth,
            textTop + textHeight
        )
    }

    /**
     * Perform the layout of the nested views for the case when the [progress] is exactly 0.
     * Sets up the [barView] to span exactly the icon.
     *
     * Sets up the [valueText] centered vertically. If |[max]| is at least |[min]| it starts a gap
     * right of the icon, otherwise it ends a gap left of the icon's left edge.
     *
     * @param parentHeight the total view height
     * @param parentTop the top edge/start position of the current parent
     * @param iconLeft the left coordinate of the icon in pixels
     * @param iconRight the right coordinate of the icon in pixels
     */
    private fun layoutCenteredProgress(parentHeight: Int, parentTop: Int, iconLeft: Int, iconRight: Int) {
        // Lay out the bar
        barView.layout(
            iconLeft,
            0,
            iconRight,
            parentHeight
        )

        // Lay out the text
        val textWidth = valueText.measuredWidth
        val textHeight = valueText.measuredHeight
        val gap = ViewUtils.dpToPx(context, 10)
        // The side is chosen by which end of the range has the larger magnitude.
        val textLeft = if (abs(max) >= abs(min)) iconRight + gap else iconLeft - gap - textWidth
        val textTop = (parentHeight - parentTop - textHeight)/2
        valueText.layout(
            textLeft,
            textTop,
            textLeft + textWidth,
            textTop + textHeight
        )
    }

    /**
     * Trigger a refresh of internal state when setup parameters change. The refresh triggers the
     * layout pass where the nested views are redrawn.
     */
    private fun refresh() {
        // A new layout pass is needed because all child positions derive from progress, min and
        // max.
        requestLayout()
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // FrameLayout first positions the children with its own rules, and the calls below then
        // override those positions.
        super.onLayout(changed, left, top, right, bottom)

        // Lay out the icon first so that the progress child can accurately compute its own
        // positions when lying out

        // Compute the left and right bounds or the icon
        val (iconLeft, iconRight) = computeIconBounds(left + paddingLeft + ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0), right - paddingRight - ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0))

        // Lay out icon
        iconView.layout(iconLeft, 0, iconRight, bottom-top-paddingBottom - ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0))

        // Lay out progress
        if (progress > 0f) {
            // if progress > 0, the bar starts at the left edge of the icon and grows to the right
            layoutPositiveProgress(right - left, bottom - top, 0, iconLeft, iconRight)
        } else if (progress < 0f) {
            // if progress < 0, the bar ends at the right edge of the icon and grows to the left
            layoutNegativeProgress(0, bottom - top, 0, iconLeft, iconRight)
        } else {
            // if progress = 0, the bar spans exactly the icon
            layoutCenteredProgress(bottom - top, 0, iconLeft, iconRight)
        }
    }
}
