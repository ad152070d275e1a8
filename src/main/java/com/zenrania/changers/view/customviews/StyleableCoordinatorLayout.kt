/*
 * A CoordinatorLayout that takes part in the stylesheet system through Styleable. Each constructor
 * calls initStyleable, which applies the StyleableCoordinatorLayout attributes unless the view is
 * in the editor preview. After XML inflation, applyStylesheet hands the layout itself to
 * styleView. The styleView and applyAttributes overrides only forward to the Styleable defaults.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zenrania.changers.R
import com.zenrania.changers.stylesheet.StyleInfo

class StyleableCoordinatorLayout : CoordinatorLayout, Styleable {
    constructor(context: Context) : super(context) {
        initStyleable(context, null, 0)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyleable(context, attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initStyleable(context, attrs, defStyle)
    }

    private fun initStyleable(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (isInEditMode) return
        applyAttributes(attrs, context, defStyle, R.styleable.StyleableCoordinatorLayout, 1, 0)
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
     * This runs only from onFinishInflate, so a layout created in code stays unstyled until
     * something calls it.
     */
    override fun applyStylesheet() {
        styleView(this)
    }

    override fun applyAttributes(attrs: AttributeSet?, context: Context, defStyle: Int, styleAbleRes: IntArray, styleResDefault: Int, styleIndex: Int) {
        super.applyAttributes(attrs, context, defStyle, styleAbleRes, styleResDefault, styleIndex)
    }
}
