/*
 * A NumberPicker whose text size, colour and typeface come from its stylesheet. Construction reads
 * XML attributes into styleInfo. After inflation, applyStylesheet first runs the shared styleView
 * and then the companion applyStylesheet. The companion works for any NumberPicker and Stylesheet
 * pair and passes its results to changeText.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.theming.Stylesheet
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.AppFonts

class StyleableNumberPicker : NumberPicker, Styleable {
    override val styleInfo = StyleInfo()

    constructor(context: Context) : super(context) {
        initStyles(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyles(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initStyles(context, attrs, defStyleAttr)
    }

    private fun initStyles(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (this.isInEditMode) {
            return
        }

        this.applyAttributes(
            attrs,
            context,
            defStyleAttr,
            R.styleable.StyleableNumberPicker,
            1,
            0
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.applyStylesheet()
    }

    override fun applyStylesheet() {
        this.styleView(this)
        applyStylesheet(this, this.styleInfo.stylesheet)
    }

    companion object {
        fun applyStylesheet(picker: NumberPicker, stylesheet: Stylesheet) {
            // A text-size value that is not a number makes toFloat throw, while a missing key
            // gives null.
            val textSize = stylesheet.getStyle("text-size")?.toFloat()

            // The ":active" colour takes priority over plain text-color; if neither exists,
            // textColor stays null.
            val textColour = stylesheet.getStyle("text-color:active")
                ?: run { stylesheet.getStyle("text-color") }

            val textColor = textColour?.let {
                return@let Colour.parse(it).asInt
            }

            // Unknown variants and a missing key both end up as AppFonts.regular, so typeface is
            // never null here.
            val typeface = stylesheet.getStyle("font-variant")?.let {
                when (it) {
                    "regular" -> AppFonts.regular
                    "regular_condensed" -> AppFonts.condensed
                    "medium" -> AppFonts.medium
                    "bold" -> AppFonts.bold
                    else -> AppFonts.regular
                }
            } ?: kotlin.run { AppFonts.regular }

            // textSize and textColor may still be null here when their keys are absent.
            picker.changeText(textSize, typeface, textColor)
        }
    }
}
