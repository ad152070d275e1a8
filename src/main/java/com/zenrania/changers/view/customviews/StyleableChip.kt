/*
 * A Material chip that takes its text size, text and background colours and typeface from a
 * stylesheet held in styleInfo, not only from XML. Every constructor runs initStyleable, which
 * applies the StyleableChip attributes. onFinishInflate then calls applyStylesheet, which reads
 * the stylesheet and builds colour state lists through colorStateList. onFinishInflate runs only
 * for views inflated from XML, so a chip created in code gets no stylesheet styling unless
 * applyStylesheet is called on it.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.chip.Chip

class StyleableChip : Chip, Styleable {
    constructor(context: Context) : super(context) {
        initStyleable(context, null, 0)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyleable(context, attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initStyleable(context, attrs, defStyle)
    }

    /**
     * Builds a four-entry list from a stylesheet key and its ':active' variant. It returns null
     * when the base key is missing, so callers leave the current colour alone. Entries are matched
     * in order and the first hit wins: a checked or focused chip gets the active colour, while a
     * disabled chip and every other state get the base colour. With no ':active' entry the two
     * colours are equal, so all four states look the same.
     */
    private fun colorStateList(parameter: String): ColorStateList? {
        return styleInfo.stylesheet.getStyle(parameter)?.let{ styleString ->
            val colorA = Colour.parse(styleString)
            val activeStyleString = styleInfo.stylesheet.getStyle(parameter + ":active")

            val colorB = (activeStyleString?.let { Colour.parse(it) } ?: colorA)

            AppLogger.logRaw("StyleableCheckButton", "$parameter -> $colorA")
            AppLogger.logRaw("StyleableCheckButton", "$parameter:active -> $colorB")
            fun states() = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            )

            fun colors() = intArrayOf(
                colorB.asInt,
                colorB.asInt,
                colorA.asInt,
                colorA.asInt
            )
            ColorStateList(states(), colors())
        }
    }

    private fun initStyleable(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Skips attribute work in the layout editor preview.
        if (isInEditMode) return
        applyAttributes(attrs, context, defStyle, R.styleable.StyleableChip, 1, 0)
    }

    override val styleInfo = StyleInfo()
    override fun styleView(view: View) {
        super.styleView(view)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyStylesheet()
    }

    /**
     * Each key is optional and changes only its own property. A text-size value that toFloat
     * cannot read throws NumberFormatException.
     */
    override fun applyStylesheet() {
        this.styleInfo.stylesheet.let { stylesheet ->
            stylesheet.getStyle("text-size")?.let {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    Styleable.DEFAULTS.scaleTextSize(it.toFloat(), context)
                )
            }
            colorStateList("text-color")?.let {
                setTextColor(it)
                AppLogger.logRaw("StyleableCheckButton", "TEXT -> $it")
            }
            colorStateList("background-color")?.let {
                chipBackgroundColor = it
                AppLogger.logRaw("StyleableCheckButton", "BACKGROUND -> $it")
            }

            stylesheet.getStyle("font-variant")?.let {
                // Unknown variants fall back to the regular font, the same as 'regular'.
                val typeface = when(it) {
                    "bold" -> AppFonts.bold
                    "medium" -> AppFonts.medium
                    "regular" -> AppFonts.regular
                    "regular_condensed" -> AppFonts.condensed
                    else -> AppFonts.regular
                }
                setTypeface(typeface)
            }
        }
    }

    override fun applyAttributes(attrs: AttributeSet?, context: Context, defStyle: Int, styleAbleRes: IntArray, styleResDefault: Int, styleIndex: Int) {
        super.applyAttributes(attrs, context, defStyle, styleAbleRes, styleResDefault, styleIndex)
    }

    // With DEBUG_DP set, the text is prefixed with the view's text size
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The prefix uses the text size at the moment of each call, and getText then returns the
        // prefixed string.
        if (BuildConfig.DEBUG_DP) super.setText("${NumberFormatter.formatAmount(ViewUtils.textViewTextSizeDp(this))} $text", type) else super.setText(text, type)
    }
}
