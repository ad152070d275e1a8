/*
 * A toggle button styled from the stylesheet in styleInfo. The constructors route the XML
 * attributes through applyAttributes, and after inflation applyStylesheet sets the text size, the
 * text and background colour lists, and the typeface. Colour lists are built from a base key and
 * its ":active" variant, and the active colour falls back to the base colour. Each list-building
 * helper fills the same four state specs in the order checked, focused, disabled, default; they
 * differ in which colour goes into the first two slots. Each list that is applied is also written
 * to the log.
 */
package com.zenrania.changers.view.customviews

import android.R.attr.state_checked
import android.R.attr.state_enabled
import android.R.attr.state_focused
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatToggleButton

import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StyleInfo

class StyleableToggleButton : AppCompatToggleButton, Styleable {

    override val styleInfo: StyleInfo =
        StyleInfo()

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

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // In the layout editor preview no attributes are read.
        if (isInEditMode) {
            return
        }
        applyAttributes(
            attrs, context, defStyleAttr, R.styleable.StyleableToggleButton, 1, 0
        )
    }

    override fun styleView(view: View) {
        super.styleView(view)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The stylesheet is applied only after XML inflation, so views created in code must call
        // applyStylesheet themselves.
        applyStylesheet()
    }

    override fun applyStylesheet() {
        with(styleInfo.stylesheet) {
            // The text-size value must parse as a float, or toFloat throws.
            getStyle("text-size")?.let {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    Styleable.DEFAULTS.scaleTextSize(it.toFloat(), context)
                )
            }

            // With text-color A and text-color:active B, the text is B when checked or focused,
            // and A when disabled or in any other state.
            buildActiveFirstStateList("text-color")?.let {
                setTextColor(it)
                AppLogger.logRaw("StyleableToggleButton", "TEXT -> $it")
            }

            // The same list tints both the button drawable and the background, so both change
            // colour with the checked state.
            buildActiveFirstStateList("background-color")?.let {
                buttonTintList = it
                backgroundTintList = it
                AppLogger.logRaw("StyleableToggleButton", "BACKGROUND -> $it")
            }

            // A missing font-variant leaves the typeface unchanged here, unlike styleTextView. The
            // mapping from value to typeface comes from Styleable.DEFAULTS.typefaceFor.
            getStyle("font-variant")?.let {
                typeface = Styleable.DEFAULTS.typefaceFor(it)
            }
        }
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

    /**
     * Builds the same mapping as buildNormalFirstStateList.
     */
    private fun buildNormalFirstStateListCopy(parameter: String): ColorStateList? {

        return styleInfo.stylesheet.getStyle(parameter)?.let {
            val initialColor = Colour.parse(it)
            // If the :active key is missing, the base colour is used, so the list holds one colour
            // for every state.
            val activeColor = styleInfo.stylesheet.getStyle("$parameter$ACTIVE_SUFFIX")?.let {
                Colour.parse(it)
            } ?: initialColor

            AppLogger.logRaw("StyleableToggleButton", "$parameter -> $initialColor")
            AppLogger.logRaw("StyleableToggleButton", "$parameter$ACTIVE_SUFFIX -> $activeColor")

            // ColorStateList uses the first spec that matches, so order matters. A checked,
            // disabled button matches state_checked, and the empty spec at the end catches every
            // remaining state.
            val states = arrayOf(
                intArrayOf(state_checked),
                intArrayOf(state_focused),
                intArrayOf(-state_enabled),
                intArrayOf(),
            )

            ColorStateList(
                states,
                intArrayOf(
                    initialColor.asInt,
                    initialColor.asInt,
                    activeColor.asInt,
                    activeColor.asInt
                )
            )
        }
    }

    /**
     * Gives the base colour for checked and focused, and the active colour for disabled and all
     * other states, the reverse of buildActiveFirstStateList.
     */
    private fun buildNormalFirstStateList(parameter: String): ColorStateList? {

        return styleInfo.stylesheet.getStyle(parameter)?.let {
            val initialColor = Colour.parse(it)
            val activeColor = styleInfo.stylesheet.getStyle("$parameter$ACTIVE_SUFFIX")?.let {
                    Colour.parse(it)
                } ?: initialColor

            AppLogger.logRaw("StyleableToggleButton", "$parameter -> $initialColor")
            AppLogger.logRaw("StyleableToggleButton", "$parameter$ACTIVE_SUFFIX -> $activeColor")

            val states = arrayOf(
                intArrayOf(state_checked),
                intArrayOf(state_focused),
                intArrayOf(-state_enabled),
                intArrayOf(),
            )

            ColorStateList(
                states,
                intArrayOf(
                    initialColor.asInt,
                    initialColor.asInt,
                    activeColor.asInt,
                    activeColor.asInt
                )
            )
        }
    }

    /**
     * Returns null when the base key is absent, which makes applyStylesheet skip that property. An
     * :active key without a base key is ignored.
     */
    private fun buildActiveFirstStateList(parameter: String): ColorStateList? {

        return styleInfo.stylesheet.getStyle(parameter)?.let {
            val initialColor = Colour.parse(it)
            val activeColor = styleInfo.stylesheet.getStyle("$parameter$ACTIVE_SUFFIX")?.let {
                Colour.parse(it)
            } ?: initialColor

            AppLogger.logRaw("StyleableToggleButton", "$parameter -> $initialColor")
            AppLogger.logRaw("StyleableToggleButton", "$parameter$ACTIVE_SUFFIX -> $activeColor")

            val states = arrayOf(
                intArrayOf(state_checked),
                intArrayOf(state_focused),
                intArrayOf(-state_enabled),
                intArrayOf(),
            )

            // Checked and focused get the active colour; disabled and default get the base colour.
            ColorStateList(
                states,
                intArrayOf(
                    activeColor.asInt,
                    activeColor.asInt,
                    initialColor.asInt,
                    initialColor.asInt
                )
            )
        }
    }

    private companion object {
        /**
         * Appended to a key to find its active-state variant, so text-color becomes
         * text-color:active.
         */
        const val ACTIVE_SUFFIX = ":active"
    }
}
