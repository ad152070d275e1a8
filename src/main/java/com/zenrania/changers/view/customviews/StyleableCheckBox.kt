/*
 * Applies a stylesheet to a check box much as the button styler does, but with single colours
 * instead of state lists. It covers text size, text colour, a solid background, one tint shared by
 * the check mark and compound drawables, and a font. Attributes are read in the constructors, and
 * the stylesheet is applied once XML inflation finishes. The CheckBoxStyler companion accepts any
 * CheckBox, and a debug flag prefixes the label with a formatted size.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.CompoundButtonCompat
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.theming.Stylesheet
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.ViewUtils

class StyleableCheckBox : AppCompatCheckBox, Styleable {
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
        // Edit-mode previews skip attribute reading, so styleInfo gets nothing from attrs there.
        if (this.isInEditMode) return

        val styleableRes = R.styleable.StyleableCheckBox

        applyAttributes(attrs, context, defStyleAttr, styleableRes, 1, 0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Called only for views inflated from XML; check boxes built in code need an explicit
        // applyStylesheet call.
        applyStylesheet()
    }

    override fun applyStylesheet() {
        CheckBoxStyler.applyStylesheet(this, styleInfo.stylesheet)
    }

    companion object CheckBoxStyler {
        fun applyStylesheet(checkBox: CheckBox, stylesheet: Stylesheet) {
            stylesheet.getStyle("text-size")?.let { size ->
                checkBox.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    Styleable.DEFAULTS.scaleTextSize(size.toFloat(), checkBox.context)
                )
            }

            // A plain int colour gives the text the same colour in every state, whether checked,
            // pressed or disabled.
            stylesheet.getStyle("text-color")?.let { colour ->
                checkBox.setTextColor(Colour.parse(colour).asInt)
            }

            // This puts a solid colour behind both the box and its text, in place of the current
            // background.
            stylesheet.getStyle("background-color")?.let { colour ->
                checkBox.setBackgroundColor(Colour.parse(colour).asInt)
            }

            stylesheet.getStyle("tint-color")?.let { tintColour ->
                val colour = Colour.parse(tintColour)
                // The compat helper tints the check mark drawable, and the next line separately
                // tints any compound drawables placed around the text, both from the same
                // single-colour list.
                CompoundButtonCompat.setButtonTintList(checkBox, ViewUtils.toColorStateList(colour))
                checkBox.compoundDrawableTintList = ViewUtils.toColorStateList(colour)
            }

            // An unrecognised variant falls back to the regular font.
            stylesheet.getStyle("font-variant")?.let { fontFamily ->
                checkBox.setTypeface(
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
}
