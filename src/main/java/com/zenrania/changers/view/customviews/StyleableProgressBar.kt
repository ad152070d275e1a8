/*
 * A ProgressBar recoloured from its stylesheet after inflation; unlike the sibling views, its
 * constructors read no XML attributes. applyStylesheet tints the indeterminate drawable with the
 * "primary" colour through tintDrawable, which picks the colour filter API by SDK level.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.stylesheet.StyleInfo

class StyleableProgressBar : ProgressBar, Styleable {
    override val styleInfo = StyleInfo("color")

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun tintDrawable(drawable: Drawable, @ColorInt color: Int) {
        // BlendModeColorFilter exists from API 29, and older devices use the PorterDuff overload.
        // SRC_ATOP in both keeps the drawable's shape while replacing its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.applyStylesheet()
    }

    override fun applyStylesheet() {
        val stylesheet = this.styleInfo.stylesheet

        // Nothing changes without a primary key. The background tint set below is a fixed white
        // overlay and is not derived from the parsed colour.
        stylesheet.getStyle("primary")?.let {
            val colour = Colour.parse(it)
            this.indeterminateDrawable?.let { indeterminateDrawable -> this.tintDrawable(indeterminateDrawable, colour.asInt) }
            this.progressBackgroundTintList = ColorStateList.valueOf(Color.WHITE)
            this.progressBackgroundTintMode = PorterDuff.Mode.OVERLAY
        }
    }
}
