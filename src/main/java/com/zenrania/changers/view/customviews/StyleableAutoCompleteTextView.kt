/*
 * An auto-complete text field whose text size, colours, background and typeface come from the
 * stylesheet held in styleInfo. Each constructor calls initAttributes, which skips the layout
 * preview and hands the layout attributes to the Styleable applyAttributes. The stylesheet itself
 * is applied later, from onFinishInflate. buildColorStateList turns a colour key and its ":active"
 * variant into one ColorStateList, and that list drives the text, hint and background tint
 * together.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.graphics.drawable.DrawableCompat
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.AppFonts

class StyleableAutoCompleteTextView : AppCompatAutoCompleteTextView, Styleable {

    override val styleInfo = StyleInfo()

    private companion object {
        const val activeSuffix = ":active"
    }

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(
        context,
        attrs,
        defaultStyle
    ) {
        initAttributes(context, attrs, defaultStyle)
    }

    /**
     * Returns null when the stylesheet has no value for the key. Otherwise the base colour is used
     * for the default state, and "key:active" for the focused state. For example, "text-color"
     * plus "text-color:active" gives the active colour while focused and the base colour
     * otherwise. If the active value is missing or does not parse, the base colour is used for
     * both.
     */
    private fun buildColorStateList(parameter: String): ColorStateList? {
        styleInfo.stylesheet.getStyle(parameter)?.let {
            val colour = Colour.parse(it)
            var activeColour = colour
            styleInfo.stylesheet.getStyle(parameter + activeSuffix)?.let {
                activeColour = Colour.parse(it) ?: colour
            }
            // ColorStateList picks the first entry whose states all match, so the empty state set
            // must come last as the fallback.
            val states = arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf())
            // Colours pair with the states above by index: the focused colour first, the default
            // second.
            val colours = intArrayOf(activeColour!!.asInt, colour!!.asInt)
            return ColorStateList(states, colours)
        }
        return null
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defaultStyle: Int) {
        // In the layout preview, attributes are not read.
        if (isInEditMode) return
        applyAttributes(attrs, context, defaultStyle, R.styleable.StyleableAutoCompleteTextView, 1, 0)
    }

    override fun styleView(view: View) {
        super.styleView(view)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        applyStylesheet()
    }

    override fun applyStylesheet() {
        val stylesheet = styleInfo.stylesheet

        // Starts from a transparent tint, which the text-color step below replaces when that key
        // exists.
        backgroundTintList = ColorStateList.valueOf(0)

        stylesheet.getStyle("text-size")?.let {
            // The sp value goes through Styleable.DEFAULTS.scaleTextSize before it is set. A value
            // that is not a number throws NumberFormatException in toFloat.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, Styleable.DEFAULTS.scaleTextSize(it.toFloat(), context))
        }

        buildColorStateList("text-color")?.let { colourStateList ->
            setTextColor(colourStateList)
            setHintTextColor(colourStateList)
            backgroundTintList = colourStateList
            // The background is wrapped with DrawableCompat and set back, so the same tint list
            // also applies through the compat wrapper.
            background?.let {
                val wrappedDrawable = DrawableCompat.wrap(it)
                DrawableCompat.setTintList(wrappedDrawable, colourStateList)
                background = wrappedDrawable
            }
        }

        // This runs after the tint step, so a background-color entry replaces the tinted
        // background drawable with a plain colour.
        stylesheet.getStyle("background-color")?.let {
            setBackgroundColor(Colour.parse(it)!!.asInt)
        }

        stylesheet.getStyle("font-variant")?.let {
            // Any unrecognised variant falls back to the regular font.
            val typeFace: Typeface = when (it) {
                "regular" -> AppFonts.regular
                "bold" -> AppFonts.bold
                "regular_condensed" -> AppFonts.condensed
                "medium" -> AppFonts.medium
                else -> AppFonts.regular
            }
            typeface = typeFace
        }

    }

    override fun applyAttributes(
        attrs: AttributeSet?,
        context: Context,
        defaultStyle: Int,
        styleAbleRes: IntArray,
        index: Int,
        defaultStyleRes: Int
    ) {
        super.applyAttributes(
            attrs,
            context, defaultStyle,
            styleAbleRes, index, defaultStyleRes
        )
    }


}
