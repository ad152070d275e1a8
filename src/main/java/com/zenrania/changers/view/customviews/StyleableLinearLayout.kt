/*
 * Lays out children like LinearLayoutCompat while taking its look from a stylesheet. The
 * constructors read the StyleableLinearLayout XML attributes into styleInfo through
 * applyAttributes, which is skipped in the layout editor. Once inflation finishes, applyStylesheet
 * hands the whole view to styleView.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.zenrania.changers.R
import com.zenrania.changers.stylesheet.StyleInfo

class StyleableLinearLayout : LinearLayoutCompat, Styleable {
    override val styleInfo = StyleInfo()

    constructor(context: Context) : super(context) {
        this.initStyles(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initStyles(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initStyles(context, attrs, defStyleAttr)
    }

    private fun initStyles(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (this.isInEditMode) {
            return
        }

        this.applyAttributes(
            attrs,
            context,
            defStyleAttr,
            R.styleable.StyleableLinearLayout,
            1,
            0
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after inflation, so styling sees the attributes read into styleInfo during
        // construction.
        this.applyStylesheet()
    }

    override fun applyStylesheet() {
        this.styleView(this)
    }
}
