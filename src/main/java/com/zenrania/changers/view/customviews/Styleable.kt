/*
 * Shared styling behaviour for custom views that read a style id and style classes from XML
 * attributes. An implementer supplies a StyleInfo. applyAttributes, called from the implementer's
 * constructors, parses and validates the id and classes and stores them in that StyleInfo.
 * styleView and the implementer's applyStylesheet then read values such as background-color from
 * styleInfo.stylesheet. The companion holds the style keys, font-variant names and text-size
 * helpers shared by implementers.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.applanga.android.Applanga
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.AppFonts

interface Styleable {

    companion object DEFAULTS {
        /**
         * An id must be '#' followed by word characters or hyphens, for example '#main-header',
         * and a class is the same after '.', for example '.dark'; both patterns must match the
         * whole string.
         */
        val idRegex = "#[\\w-]+".toRegex()
        val classRegex = "\\.[\\w-]+".toRegex()

        /**
         * Any name not listed, including null and "regular", falls back to the regular typeface.
         */
        fun typefaceFor(variantName: String?): Typeface =
            when (variantName) {
                "bold" -> AppFonts.bold
                "medium" -> AppFonts.medium
                "regular_condensed" -> AppFonts.condensed
                else -> AppFonts.regular
            }

        fun scaleTextSize(fontSize: Float, context: Context): Float =
            (fontSize * 1.1f).let {
                // Scales by 1.1 when the smallest screen width is 360dp or less, otherwise by
                // 1.25, so 16 becomes 17.6 on a 360dp device and 20 on a 411dp one.
                if (getSmallestScreenWidthDp(context) <= 360) it else fontSize * 1.25f
            }

        fun getSmallestScreenWidthDp(context: Context): Int =
            context.resources.configuration.smallestScreenWidthDp

        /** A stylesheet text size, scaled as for views, in pixels. */
        fun toPixels(fontSize: Float, context: Context): Float = android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_SP, scaleTextSize(fontSize, context), context.resources.displayMetrics)

        const val LINE_COLOR_KEY = "line-color"
        const val TEXT_SIZE_KEY = "text-size"
        const val TEXT_COLOR_KEY = "text-color"
        const val ICON_COLOR_KEY = "icon-color"
        const val TINT_COLOR_KEY = "tint-color"
        const val FONT_VARIANT_KEY = "font-variant"
        const val BACKGROUND_COLOR_KEY = "background-color"
        const val REGULAR_VARIANT = "regular"
        const val MEDIUM_VARIANT = "medium"
        const val BOLD_VARIANT = "bold"
        const val REGULAR_CONDENSED_VARIANT = "regular_condensed"
        const val ACTIVE_SUFFIX = ":active"
    }

    val styleInfo: StyleInfo

    /**
     * Applies background-color only when the stylesheet has that key; otherwise the view is left
     * untouched.
     */
    fun styleView(view: View) {
        styleInfo.stylesheet
            .getStyle(Styleable.BACKGROUND_COLOR_KEY)?.let {
                val color = Colour.parse(it).asInt
                // Without a background drawable the colour becomes a plain background; otherwise
                // it is multiplied into the existing drawable, which keeps its shape instead of
                // being replaced.
                when (val background = view.background) {
                    null -> {
                        AppLogger.logRaw(Styleable::class.java.simpleName,
                            "${view.toString()} BACKGROUND DRAWABLE IS NULL. Color with $it " +
                                    "(from ${styleInfo.styleClasses}, ${styleInfo.styleId})." +
                                    "  Color is ${Integer.toHexString(color)}")
                        view.setBackgroundColor(color)
                    }
                    else -> {
                        background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                        AppLogger.logRaw(view.toString(),
                            "${view.toString()} BACKGROUND IS A DRAWABLE. Color with $it " +
                                    "(from ${styleInfo.styleClasses}, ${styleInfo.styleId}). " +
                                    "Color is ${Integer.toHexString(color)}")
                    }
                }
            }
    }

    fun applyStylesheet()

    /**
     * Reads the style id and classes from the attribute set, using idStyleable and classStyleable
     * as indices into styleAbleRes, and stores them in styleInfo. A null set gives an empty id and
     * no classes. A malformed id or class throws IllegalArgumentException.
     */
    fun applyAttributes(
        set: AttributeSet?,
        context: Context,
        defStyleAttr: Int,
        styleAbleRes: IntArray,
        idStyleable: Int,
        classStyleable: Int
    ) {

        // Assigned exactly once in each branch of the when below, which lets it stay a val.
        val id: String
        val classes =

            when (set) {
                null -> {
                    id = ""
                    listOf()
                }
                else -> {
                    val typedArray = context.obtainStyledAttributes(set, styleAbleRes, defStyleAttr, 0)

                    id = typedArray.run {
                        if (hasValue(idStyleable)) {
                            val resId = getResourceId(idStyleable, -1)
                            // -0x1 equals the -1 default above, so it marks a literal attribute,
                            // used as written; a resource reference is replaced by its entry name.
                            // Either way the text is looked up through Applanga with an empty
                            // default and trimmed, and a null result becomes an empty id.
                            Applanga.getString(
                                if (resId == -0x1) getString(idStyleable) else resources.getResourceEntryName(resId),
                                ""
                            )?.trim() ?: ""
                        } else {
                            ""
                        }
                    }

                    val classList = typedArray.run {
                        if (hasValue(classStyleable)) {
                            val resId = getResourceId(classStyleable, -1)
                            // Classes may be separated by commas, spaces or both, and blank pieces
                            // are dropped, so ".a, .b" yields [".a", ".b"] with no empty entry
                            // between the comma and the space.
                            Applanga.getString(
                                if (resId == -0x1) getString(classStyleable) else resources.getResourceEntryName(resId),
                                ""
                            )?.split(",", " ")?.filterNot(String::isBlank) ?: listOf()
                        } else listOf()
                    }

                    // Recycled only after both reads, since a recycled TypedArray must not be read
                    // again; the checks below work on the strings already taken from it.
                    typedArray.recycle()

                    // An empty id is allowed, but any non-empty id and every class must match its
                    // pattern, so one class written as "dark" without the dot fails the whole
                    // view.
                    if (id.isNotEmpty()) require(DEFAULTS.idRegex.matches(id)) { "Invalid style id(s): $id" }
                    for (sc in classList) {
                        require(sc.matches(DEFAULTS.classRegex)) { "Invalid style class(es): $classList" }
                    }

                    classList
                }
            }

        // Builds a log label such as "'.a', '.b' + '#x'"; with no classes joinToString still emits
        // its prefix and postfix, giving "'' + ''".
        val stylesStr = "${classes.joinToString("', '", "'", "'")} + '$id'"
        styleInfo.styleId = id
        styleInfo.styleClasses = classes
        AppLogger.logRaw(Styleable::class.java.simpleName, "RESULTING_STYLE[$stylesStr] = ${styleInfo.stylesheet}")
    }
}
