/*
 * Styles a Material button from a stylesheet. Attributes are read into styleInfo during
 * construction, and once XML inflation finishes, the stylesheet's text size, text and background
 * colours and font are pushed onto the view. The work is done in the ButtonStyler companion, which
 * takes any MaterialButton, so other buttons can be styled by the same rules. Each colour key may
 * have a ":pressed" variant, which is combined with the plain key into one ColorStateList. A debug
 * flag also prefixes the label with a formatted size read from the view.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.theming.Stylesheet
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.button.MaterialButton

class StyleableButton : MaterialButton, Styleable {
    override val styleInfo = StyleInfo()

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
        : super(context, attrs, defStyle) {
        initAttributes(context, attrs, defStyle)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Layout editor previews skip attribute reading, so nothing from attrs reaches styleInfo
        // there.
        if (this.isInEditMode) return

        val styleableRes = R.styleable.StyleableButton

        applyAttributes(attrs, context, defStyleAttr, styleableRes, 1, 0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs only for views inflated from XML, after the constructor has already read
        // attrs. A button created in code must call applyStylesheet itself to be styled.
        applyStylesheet()
    }

    override fun applyStylesheet() {
        ButtonStyler.applyStylesheet(this, styleInfo.stylesheet)
    }

    companion object ButtonStyler {
        private const val PRESSED_SUFFIX = ":pressed"

        fun applyStylesheet(materialButton: MaterialButton, stylesheet: Stylesheet) {
            // Clearing the animator stops MaterialButton from animating elevation and similar
            // properties on press, so only the colour lists set below react to state.
            materialButton.stateListAnimator = null

            // A key missing from the stylesheet leaves the button's current value untouched, and
            // the same holds for each block below.
            stylesheet.getStyle("text-size")?.let { size ->
                materialButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    Styleable.DEFAULTS.scaleTextSize(size.toFloat(), materialButton.context)
                )
            }

            buildStateColorList("text-color", stylesheet)?.let { stateList ->
                materialButton.setTextColor(stateList)
                AppLogger.logRaw("StyleableButton", "TEXT -> $stateList")
            }

            buildStateColorList("background-color", stylesheet)?.let { stateList ->
                materialButton.setBackgroundTintList(stateList)
                AppLogger.logRaw("StyleableButton", "BACKGROUND -> $stateList")
            }

            // An unrecognised variant falls back to the regular font, just as "regular" does.
            stylesheet.getStyle("font-variant")?.let { fontFamily ->
                materialButton.setTypeface(
                    when (fontFamily) {
                        "regular_condensed" -> AppFonts.condensed
                        "medium" -> AppFonts.medium
                        "bold" -> AppFonts.bold
                        "regular" -> AppFonts.regular
                        else -> AppFonts.regular
                    }
                )
            }
        }

        /**
         * Returns null when the base key is missing, so callers leave that property alone. With
         * only "text-color" set, the lookup of "text-color:pressed" misses and all four entries
         * get the plain colour.
         */
        private fun buildStateColorList(
            parameter: String,
            stylesheet: Stylesheet
        ): ColorStateList? {
            return stylesheet.getStyle(parameter)?.let { normalColour ->
                val normal = Colour.parse(normalColour)
                val active = stylesheet.getStyle(parameter + PRESSED_SUFFIX)
                    ?.let { Colour.parse(it) } ?: normal

                AppLogger.logRaw("StyleableButton", "$parameter -> $normal")
                AppLogger.logRaw("StyleableButton", "$parameter$PRESSED_SUFFIX -> $active")

                // ColorStateList picks the first state set that matches, so the empty set, which
                // matches anything, must stay last. A pressed or focused button shows the pressed
                // colour, even when disabled. A disabled button that is neither pressed nor
                // focused, and any idle button, shows the plain colour.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()
                )

                val colors = intArrayOf(active.asInt, active.asInt, normal.asInt, normal.asInt)
                ColorStateList(states, colors)
            }
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Debug builds prefix the text with a value derived from this view
        if (BuildConfig.DEBUG_DP) {
            // String templating turns a null text into the word "null" after the prefix and space.
            super.setText("${NumberFormatter.formatAmount(
                ViewUtils.textViewTextSizeDp(this))} $text", type)
        } else {
            super.setText(text, type)
        }
    }
}
