/*
 * Plain view whose only styled property is background-color. Its constructors record the style id
 * and classes through applyAttributes, and onFinishInflate reads the stylesheet and sets the
 * background.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StyleInfo

class StyleableView : View, Styleable {

    override val styleInfo: StyleInfo =
        StyleInfo()

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Outside the layout editor, index 1 of R.styleable.StyleableView is read as the style id
        // and index 0 as the style classes.
        if (isInEditMode) return
        applyAttributes(
            attrs,
            context,
            defStyleAttr,
            R.styleable.StyleableView,
            1,
            0
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyStylesheet()
    }

    override fun applyStylesheet() {
        // setBackgroundColor runs inside the log template, so the message shows kotlin.Unit when a
        // colour was set and null when the stylesheet has no background-color.
        AppLogger.logRaw(
            "StyleableView",
            "background-color: ${styleInfo.stylesheet.getStyle(Styleable.BACKGROUND_COLOR_KEY)?.let {
                setBackgroundColor(Colour.parse(it).asInt)
            }}"
        )
    }

}
