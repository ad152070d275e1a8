/*
 * A Material TextInputLayout styled from its own stylesheet plus the shared ".line" stylesheet
 * from StylesheetRegistry. Construction reads XML attributes into styleInfo. After inflation,
 * applyStylesheet sets the box stroke width from a dimension, the hint colours via
 * createHintColorList, the typeface, and the stroke and end icon colours. Line-color and
 * icon-color each fall back to the ".line" background-color when their own key is missing.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.roundToInt

class StyleableTextInputLayout : TextInputLayout, Styleable {
    override val styleInfo = StyleInfo()

    constructor(context: Context) : super(context) {
        // The one- and two-argument constructors pass textInputStyle as the default style
        // attribute, where the sibling views pass 0.
        this.initStyles(context, null, R.attr.textInputStyle)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initStyles(context, attrs, R.attr.textInputStyle)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initStyles(context, attrs, defStyleAttr)
    }

    private fun createFocusedColorList(parameter: String): ColorStateList? {
        val stylesheet = this.styleInfo.stylesheet

        return stylesheet.getStyle(parameter)?.let { s ->
            val colour = Colour.parse(s)
            val activeStyle = stylesheet.getStyle(parameter + ACTIVE_SUFFIX5)
            val activeColour = if (activeStyle != null) Colour.parse(activeStyle) else colour

            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf()
                ),
                intArrayOf(
                    activeColour.asInt,
                    colour.asInt
                )
            )
        }
    }

    /**
     * Returns null when the key is missing; otherwise the focused and unfocused hints share one
     * colour. A colour that is already translucent (alpha below 255) is passed through
     * withAlpha(0.6), while an opaque one is used unchanged.
     */
    private fun createHintColorList(parameter: String): ColorStateList? {
        val stylesheet = this.styleInfo.stylesheet

        return stylesheet.getStyle(parameter)?.let { s ->
            val pre = Colour.parse(s)
            var colour = if (pre.alpha < 255L) pre.withAlpha(0.6) else pre

            val commonColour = colour.asInt
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf()
                ),
                intArrayOf(
                    commonColour,
                    commonColour
                )
            )
        }
    }

    private fun initStyles(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (this.isInEditMode) {
            return
        }

        this.applyAttributes(
            attrs,
            context,
            defStyleAttr,
            R.styleable.StyleableTextInputLayout,
            1,
            0
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.applyStylesheet()
    }

    override fun applyStylesheet() {
        // getDimension gives pixels as a float, and roundToInt turns, say, 1.5 into 2 for the
        // stroke width setters.
        val dividerHeight = this.resources.getDimension(R.dimen.divider_height).roundToInt()

        // Read once here so that both the stroke colour and the end icon colour can fall back to
        // it.
        val lineStylesheet = StylesheetRegistry.getStylesheet(".line")
        val lineColour = lineStylesheet.getStyle("background-color")

        val stylesheet = this.styleInfo.stylesheet
        val textInputLayout: TextInputLayout = this

        textInputLayout.setBoxStrokeWidth(dividerHeight)
        // Using the same width for focused and unfocused states keeps the box outline from
        // thickening on focus.
        textInputLayout.setBoxStrokeWidthFocused(dividerHeight)
        textInputLayout.isHintAnimationEnabled = true

        this.createHintColorList("text-color")?.let { hintColour ->
            textInputLayout.hintTextColor = hintColour
            textInputLayout.defaultHintTextColor = hintColour
        }

        // This end icon tint is overwritten further down whenever icon-color or the ".line"
        // background-color exists, so it only remains when both are missing.
        stylesheet.getStyle("text-color")?.let { s ->
            Colour.parse(s).let { colour ->
                val commonColor = ViewUtils.toColorStateList(colour)
                textInputLayout.setEndIconTintList(commonColor)
            }
        }

        // Unlike the number picker, a missing font-variant leaves the current typeface in place;
        // only an unrecognised value falls back to regular.
        stylesheet.getStyle("font-variant")?.let {
            val typeface = when (it) {
                "regular" -> AppFonts.regular
                "regular_condensed" -> AppFonts.condensed
                "medium" -> AppFonts.medium
                "bold" -> AppFonts.bold
                else -> AppFonts.regular
            }

            textInputLayout.typeface = typeface
        }

        (stylesheet.getStyle("line-color") ?: lineColour)?.let { s ->
            Colour.parse(s).let { colour ->
                val commonColor = ViewUtils.toColorStateList(colour)
                textInputLayout.setBoxStrokeColorStateList(commonColor)
            }
        }

        (stylesheet.getStyle("icon-color") ?: lineColour)?.let { s ->
            Colour.parse(s).let { colour ->
                val commonColor = ViewUtils.toColorStateList(colour)
                this.setEndIconTintList(commonColor)
            }
        }
    }

    private companion object {
        const val ACTIVE_SUFFIX5 = ":active"
    }
}
