/*
 * Lays out a group of check buttons in a LinearLayoutCompat and reads its attributes into
 * styleInfo during construction, except in edit mode. Once XML inflation finishes, it replaces the
 * group's background with the chip_group_bg drawable tinted by the stylesheet's background colour.
 * No other stylesheet key is read here.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.shared.AppLogger

class StyleableCheckButtonGroup : LinearLayoutCompat, Styleable {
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

        val styleableRes = R.styleable.StyleableCheckButtonGroup

        applyAttributes(attrs, context, defStyleAttr, styleableRes, 1, 0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs only after XML inflation; a group built in code needs an explicit applyStylesheet
        // call.
        applyStylesheet()
    }

    override fun applyStylesheet() {
        styleInfo.stylesheet.run {
            getStyle("background-color")?.let { colour ->
                val parsedColour = Colour.parse(colour)
                // A single tint with no state variants colours the whole freshly loaded drawable,
                // unlike the state lists used by the check buttons.
                background = ContextCompat.getDrawable(context, R.drawable.chip_group_bg)?.apply {
                    setTint(parsedColour.asInt)
                }
                AppLogger.logRaw("StyleableChipGroup", "BACKGROUND -> $colour")
            }
        }
    }

    private companion object CheckButtonGroupCompanion {
        const val ACTIVE_SUFFIX = ":active"
    }
}
