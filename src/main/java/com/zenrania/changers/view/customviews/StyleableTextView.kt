/*
 * A text view that takes its size, colours, icon tint and typeface from a stylesheet held in
 * styleInfo. The constructors pass the XML attributes and the StyleableTextView styleable array
 * through applyAttributes. Once inflation finishes, applyStylesheet runs the shared styleView step
 * and then styleTextView. styleTextView is a companion function that accepts any TextView, so
 * other views can reuse it.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat

import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.theming.Stylesheet
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.ViewUtils

class StyleableTextView : AppCompatTextView, Styleable {

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }

    override val styleInfo: StyleInfo =
        StyleInfo()

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // In the layout editor preview no attributes are read, so the preview shows only the plain
        // XML styling.
        if (isInEditMode) {
            return
        }
        applyAttributes(
            attrs, context, defStyleAttr, R.styleable.StyleableTextView, 1, 0
        )
    }

    override fun styleView(view: View) {
        super.styleView(view)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs only for views inflated from XML, so a view built in code gets no
        // stylesheet until applyStylesheet is called.
        applyStylesheet()
    }

    override fun applyStylesheet() {

        styleView(this)
        styleTextView(this, styleInfo.stylesheet)

    }

    override fun applyAttributes(
        attrs: AttributeSet?,
        context: Context,
        defStyleAttr: Int,
        styleAbleRes: IntArray,
        defStyleRes: Int,
        extraFlags: Int
    ) {
        super.applyAttributes(attrs, context, defStyleAttr, styleAbleRes, defStyleRes, extraFlags)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // In builds with DEBUG_DP set, the text is prefixed with the view's current text size in
        // dp, as formatted by NumberFormatter, and a space. Otherwise the text is set unchanged.
        if (BuildConfig.DEBUG_DP) {
            super.setText("${NumberFormatter.formatAmount(ViewUtils.textViewTextSizeDp(this))} $text", type)
        } else {
            super.setText(text, type)
        }
    }

    companion object {

        /**
         * Each style key that is missing from the stylesheet leaves its property as it was, except
         * the typeface, which is always set.
         */
        fun styleTextView(textView: TextView, stylesheet: Stylesheet) {

            stylesheet.getStyle("text-size")?.let {

                // The text-size value must parse as a float, or toFloat throws. The number is
                // scaled by Styleable.DEFAULTS and applied in sp.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    Styleable.DEFAULTS.scaleTextSize(it.toFloat(), textView.context)
                )
            }

            (stylesheet.getStyle("text-color:active")
                ?: stylesheet.getStyle("text-color"))?.let {
                // The colour comes from text-color:active when that key is present, otherwise from
                // text-color. It is used for both normal and link text.
                textView.setTextColor(Colour.parse(it).asInt)
                textView.setLinkTextColor(Colour.parse(it).asInt)
            }

            stylesheet.getStyle("icon-color")?.let {

                val tint = Colour.parse(it)

                // Empty slots among the compound drawables are skipped. The same tint is also set
                // as the compound drawable tint list.
                textView.compoundDrawables.filterNotNull().forEach {
                    DrawableCompat.setTint(it, tint.asInt)
                }

                TextViewCompat.setCompoundDrawableTintList(textView, ViewUtils.toColorStateList(tint))
            }

            // regular_condensed, medium and bold map to their AppFonts faces. Any other value, or
            // no value, gives AppFonts.regular.
            textView.typeface = when (stylesheet.getStyle("font-variant")) {
                "regular_condensed" -> AppFonts.condensed
                "medium" -> AppFonts.medium
                "bold" -> AppFonts.bold
                else -> AppFonts.regular
            }
        }
    }
}
