/*
 * Styles a checkable Material button whose colours follow its checked state rather than presses.
 * Construction reads attributes and forces a single ellipsized line. After XML inflation,
 * applyStylesheet sets the text size, a text colour list, a switch_bg background tinted by a
 * background colour list, and a font. Colour lists combine a base key with its ":active" variant,
 * using the suffix held in the private companion, and a second builder swaps which colour goes to
 * the checked states. A debug flag prefixes the label with a formatted size.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.button.MaterialButton

class StyleableCheckButton : MaterialButton, Styleable {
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

    /**
     * Returns null when the base key is missing. Checked or focused buttons take the ":active"
     * colour, and other states take the plain one; the empty state set matches anything, so it
     * must stay last. For example, "text-color" set to A and "text-color:active" set to B gives B
     * when checked and A when unchecked and unfocused.
     */
    private fun buildCheckedColorList(parameter: String): ColorStateList? {
        return styleInfo.stylesheet.getStyle(parameter)?.let { normalColour ->
            val normal = Colour.parse(normalColour)
            val active = styleInfo.stylesheet.getStyle(parameter + ACTIVE_SUFFIX)
                ?.let { Colour.parse(it) } ?: normal

            AppLogger.logRaw("StyleableCheckButton", "$parameter -> $normal")
            AppLogger.logRaw("StyleableCheckButton", "$parameter$ACTIVE_SUFFIX -> $active")

            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            )

            val colors = intArrayOf(active.asInt, active.asInt, normal.asInt, normal.asInt)
            ColorStateList(states, colors)
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Edit-mode previews skip both the attributes and the line settings below.
        if (this.isInEditMode) return

        val styleableRes = R.styleable.StyleableCheckButton

        applyAttributes(attrs, context, defStyleAttr, styleableRes, 1, 0)
        // Forcing one line with an end ellipsis stops long labels from wrapping and making the
        // button taller.
        this.setLines(1)
        this.setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * Uses the same lookup as buildCheckedColorList, with the colours swapped. Checked or focused
     * states get the plain colour, while disabled and default states get the ":active" one, so an
     * unchecked, unfocused button shows the active colour.
     */
    private fun buildInvertedCheckedColorList(parameter: String): ColorStateList? {
        return styleInfo.stylesheet.getStyle(parameter)?.let { normalColour ->
            val normal = Colour.parse(normalColour)
            val active = styleInfo.stylesheet.getStyle(parameter + ACTIVE_SUFFIX)
                ?.let { Colour.parse(it) } ?: normal

            AppLogger.logRaw("StyleableCheckButton", "$parameter -> $normal")
            AppLogger.logRaw("StyleableCheckButton", "$parameter$ACTIVE_SUFFIX -> $active")

            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            )

            val colors = intArrayOf(normal.asInt, normal.asInt, active.asInt, active.asInt)
            ColorStateList(states, colors)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Called only after XML inflation; buttons built in code must call applyStylesheet
        // themselves.
        applyStylesheet()
    }

    override fun applyStylesheet() {
        // run makes the stylesheet the receiver, so bare getStyle calls read from it, while the
        // setters and context resolve to the button.
        styleInfo.stylesheet.run {
            getStyle("text-size")?.let { size ->
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    Styleable.DEFAULTS.scaleTextSize(size.toFloat(), context)
                )
            }

            buildCheckedColorList("text-color")?.let { stateList ->
                setTextColor(stateList)
                AppLogger.logRaw("StyleableCheckButton", "TEXT -> $stateList")
            }

            buildCheckedColorList("background-color")?.let { stateList ->
                background = ContextCompat.getDrawable(context, R.drawable.switch_bg)
                backgroundTintList = stateList
                AppLogger.logRaw("StyleableCheckButton", "BACKGROUND -> $stateList")
            }

            // An unrecognised variant falls back to the regular font.
            getStyle("font-variant")?.let { fontFamily ->
                typeface = when (fontFamily) {
                    "regular_condensed" -> AppFonts.condensed
                    "medium" -> AppFonts.medium
                    "bold" -> AppFonts.bold
                    "regular" -> AppFonts.regular
                    else -> AppFonts.regular
                }
            }
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Debug builds prefix the text with a value derived from this view
        if (BuildConfig.DEBUG_DP) {
            // A null text is rendered as "null" after the size prefix.
            super.setText("${NumberFormatter.formatAmount(
                ViewUtils.textViewTextSizeDp(this)
            )} $text", type)
        } else {
            super.setText(text, type)
        }
    }

    private companion object CheckButtonCompanion {
        /**
         * Appended to a colour key to find its checked-state colour, for example
         * "background-color:active".
         */
        const val ACTIVE_SUFFIX = ":active"
    }
}
