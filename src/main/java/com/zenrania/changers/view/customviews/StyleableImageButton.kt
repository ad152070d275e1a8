/*
 * Shows an image button whose background and icon colours come from the stylesheet in styleInfo
 * rather than from the theme. Each constructor passes its XML attributes to applyAttributes
 * through initStyles. onFinishInflate then calls applyStylesheet. That method turns each colour
 * key into a pressed-aware ColorStateList via createStateColorList and sets the result as the
 * background tint or the drawable tint.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StyleInfo

class StyleableImageButton : AppCompatImageButton, Styleable {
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

    /**
     * Returns null when the stylesheet has no value for parameter, so callers can fall back. The
     * pressed colour comes from parameter plus ":pressed" and falls back to the base colour. For
     * example, "icon-color" set alone yields the same colour in all four states.
     */
    private fun createStateColorList(parameter: String): ColorStateList? {
        val stylesheet = this.styleInfo.stylesheet

        return stylesheet.getStyle(parameter)?.let { s ->
            val colour = Colour.parse(s)
            val activeStyle = stylesheet.getStyle(parameter + PRESSED_SUFFIX)
            val activeColour = if (activeStyle != null) Colour.parse(activeStyle) else colour

            AppLogger.logRaw("StyleableImageButton", "$parameter -> $colour")
            AppLogger.logRaw("StyleableImageButton", "$parameter$PRESSED_SUFFIX -> $activeColour")

            // ColorStateList picks the first row that matches, so pressed beats focused. The empty
            // last row is the default that matches any state.
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(
                    activeColour.asInt,
                    activeColour.asInt,
                    colour.asInt,
                    colour.asInt
                )
            )
        }
    }

    private fun initStyles(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (this.isInEditMode) {
            return
        }

        this.applyAttributes(
            attrs,
            context,
            defStyleAttr,
            R.styleable.StyleableImageButton,
            1,
            0
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.applyStylesheet()
    }

    override fun applyStylesheet() {
        // Clearing the state list animator stops any state-driven animation, so only the tint
        // lists below mark the pressed and focused states.
        this.stateListAnimator = null

        createStateColorList("background-color")?.let { backgroundColour ->
            ViewCompat.setBackgroundTintList(this, backgroundColour)
            AppLogger.logRaw("StyleableImageButton", "BACKGROUND -> $backgroundColour")
        } ?: run {
            // Without a background-color key, the background tint is forced to transparent rather
            // than left at the theme default.
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.TRANSPARENT))
        }

        createStateColorList("icon-color")?.let { iconColour ->
            this.drawable?.apply {
                DrawableCompat.setTintList(this, iconColour)
            }
            AppLogger.logRaw("StyleableImageButton", "IMAGE TINT -> $iconColour")
        }

        // This runs after icon-color and sets the same drawable tint, so when both keys exist,
        // tint-color wins.
        createStateColorList("tint-color")?.let { tintColour ->
            this.drawable?.apply {
                DrawableCompat.setTintList(this, tintColour)
            }

            AppLogger.logRaw("StyleableImageButton", "IMAGE TINT -> $tintColour")
        }
    }

    private companion object {
        const val PRESSED_SUFFIX = ":pressed"
    }
}
