/*
 * A BottomNavigationView that styles itself from the stylesheet held in styleInfo. Every
 * constructor calls setupStyleable, which applies XML attributes unless the view is in edit mode.
 * After inflation, applyStylesheet reads the text-color, icon-color and font-variant entries. The
 * colours become state lists for item text and icons. The font variant picks an AppFonts typeface,
 * which is set on every TextView in the subtree. The private Typeface font map is read by
 * reflection, but only to name fonts in log messages.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.AppFonts
import com.google.android.material.bottomnavigation.BottomNavigationView

class StyleableBottomNavigationView : BottomNavigationView, Styleable {
    override val styleInfo = StyleInfo()

    @Suppress("UNCHECKED_CAST")
    protected fun getSSystemFontMap(): Map<String, Typeface> {
        val result: Map<String, Typeface> = mutableMapOf()

        try {
            val fontMapClassDef: Class<Typeface> = Typeface::class.java
            val tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            val field = fontMapClassDef.getDeclaredField("sSystemFontMap")
            field.isAccessible = true
            val systemFontMap: Map<String, Typeface> = field.get(tf) as Map<String, Typeface>

            systemFontMap.forEach { map ->
                val key = map.key
                val value = map.value
                AppLogger.logRaw("FontMap", "$key ---> $value")
            }

            return systemFontMap

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Lazy, so the reflection and its logging run only on the first findFontNames call. That call
     * happens only when a TextView is found while a typeface is applied.
     */
    private val systemFontMap: Map<String, Typeface> by lazy { getSSystemFontMap() }


    constructor(context: Context) : super(context) {
        setupStyleable(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupStyleable(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupStyleable(context, attrs, defStyleAttr)
    }

    private fun buildColorStateList(inactiveColour: Colour, activeColour: Colour): ColorStateList {
        // ColorStateList uses the first state set that matches, and the empty set matches
        // anything, so order decides. For example, an item that is both checked and disabled gets
        // the active colour, because the checked set comes first. An item that is neither checked
        // nor focused falls through to the inactive colour.
        val stateSets = arrayOf(
            intArrayOf(android.R.attr.state_checked), // active
            intArrayOf(android.R.attr.state_focused), // active
            intArrayOf(-android.R.attr.state_enabled), // inactive
            intArrayOf() // inactive
        )
        val colors = intArrayOf(
            activeColour.asInt,
            activeColour.asInt, // active
            inactiveColour.asInt,
            inactiveColour.asInt // inactive
        )

        return ColorStateList(stateSets, colors)
    }

    private fun setupStyleable(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // In edit mode (the layout preview) attributes are not applied.
        if (isInEditMode) return

        applyAttributes(
            attrs,
            context,
            defStyleAttr,
            R.styleable.StyleableBottomNavigationView,
            1,
            0
        )
    }

    /**
     * Finds the system font map names registered for a typeface
     */
    private fun findFontNames(typeface: Typeface): List<String> {
        val result = mutableListOf<String>()

        // A linear scan. Several names can point to the same typeface, so every matching key is
        // kept. The list is empty when nothing matches or when the map could not be read.
        for ((key, value) in systemFontMap) {
            if (value == typeface) {
                result.add(key)
            }
        }

        return result
    }

    private fun applyTypefaceRecursively(children: Sequence<View>, typeface: Typeface) {
        // Depth-first walk through the sequence. Each call handles the head, then recurses into
        // its children if it is a ViewGroup, then recurses on the rest via drop(1). For example,
        // [TextView A, group G containing B] sets A, then B, and then stops on the empty
        // remainder. count() walks the sequence to get its size.
        if (children.count() < 1)
            return

        val child = children.first()

        if (child is TextView) {
            AppLogger.logRaw(
                "StyleableBottomNavigationView",
                "$child is a TextView! Applying typeface ${typeface} (${findFontNames(typeface).joinToString(
                    ", "
                )}})"
            )
            child.typeface = typeface
        }
        if (child is ViewGroup) {
            applyTypefaceRecursively(child.children, typeface)
        }

        applyTypefaceRecursively(children.drop(1), typeface)
    }

    override fun styleView(view: View) {
        super.styleView(view)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        applyStylesheet()
    }

    override fun applyStylesheet() {
        // styleView runs first, and only then is styleInfo.stylesheet read.
        styleView(this)

        val stylesheet = styleInfo.stylesheet

        val textColour = stylesheet.getStyle("text-color")
        if (textColour != null) {
            // With only "text-color" set, the active colour falls back to the same value, so
            // checked and unchecked items look alike.
            val textActiveColour = stylesheet.getStyle("text-color:active") ?: textColour
            setItemTextColor(buildColorStateList(Colour.parse(textColour), Colour.parse(textActiveColour)))
        }

        val iconColour = stylesheet.getStyle("icon-color")
        if (iconColour != null) {
            val iconActiveColour = stylesheet.getStyle("icon-color:active") ?: iconColour
            itemIconTintList = buildColorStateList(Colour.parse(iconColour), Colour.parse(iconActiveColour))
        }

        val fontVariant = stylesheet.getStyle("font-variant")
        if (fontVariant != null) {
            // Any unknown variant value falls back to the regular typeface, so a non-null
            // font-variant always applies some typeface.
            val typeface = when (fontVariant) {
                "regular_condensed" -> AppFonts.condensed
                "medium" -> AppFonts.medium
                "bold" -> AppFonts.bold
                "regular" -> AppFonts.regular
                else -> AppFonts.regular
            }
            // Because this runs from onFinishInflate, the navigation item views already exist when
            // their text views are reached.
            applyTypefaceRecursively(children, typeface)
        }
    }

    override fun applyAttributes(
        set: AttributeSet?,
        context: Context,
        defStyleAttr: Int,
        styleAbleRes: IntArray,
        defStyleRes: Int,
        flags: Int
    ) {
        super.applyAttributes(set, context, defStyleAttr, styleAbleRes, defStyleRes, flags)
    }
}
