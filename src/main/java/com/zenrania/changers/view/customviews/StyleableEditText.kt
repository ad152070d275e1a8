/*
 * A Material text input that reads its size, text, hint, icon and background colours and typeface
 * from the stylesheet in styleInfo. Constructors call initStyleable, which applies the
 * StyleableEditText attributes and then resets the padding. onFinishInflate triggers
 * applyStylesheet, which clears the background tint and then applies each stylesheet key that is
 * present. colorStateList turns a key and its ':active' variant into focus-dependent colours for
 * the text and background.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.textfield.TextInputEditText

class StyleableEditText : TextInputEditText, Styleable {
    constructor(context: Context) : super(context) {
        initStyleable(context, null, 0)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyleable(context, attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initStyleable(context, attrs, defStyle)
    }

    /**
     * The parameter is a stylesheet key. The focused state gets the ":active" entry if present,
     * else the base one; the default state gets the base one. Returns null when the key is absent.
     */
    private fun colorStateList(colorHex: String): ColorStateList? {
        return styleInfo.stylesheet.getStyle(colorHex)?.let {
            val baseColour: Colour = Colour.parse(it)
            val colour = styleInfo.stylesheet.getStyle(colorHex + ":active")?.let{fa ->
                Colour.parse(fa)
            } ?: baseColour
            // Order matters: the focused entry must come before the empty set, which matches every
            // state and would otherwise hide it.
            fun states(): Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf())
            fun colors() = intArrayOf(colour.asInt, baseColour.asInt)
            ColorStateList(states(), colors())
        }
    }

    private fun initStyleable(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (isInEditMode) return
        applyAttributes(attrs, context, defStyle, R.styleable.StyleableEditText, 1, 0)
        // This runs after the attributes so it overrides them: horizontal padding becomes zero and
        // the bottom padding is set equal to the top.
        setPadding(0, paddingTop, 0, paddingTop)
    }

    private companion object {
        const val ACTIVE_SUFFIX = ":active"
    }

    override val styleInfo = StyleInfo()

    override fun styleView(view: View) {
        super.styleView(view)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyStylesheet()
    }

    override fun applyStylesheet() {
        // This is set first so the default background tint is hidden. A background-color key
        // further down replaces it with its own state list.
        backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)

        styleInfo.stylesheet.let { stl ->

            stl["text-size"]?.let {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    Styleable.DEFAULTS.scaleTextSize(
                        it.toFloat(),
                        context
                    )
                )
            }

            // The hint gets the base colour after withAlpha(0.6) and the text gets the plain base
            // colour; neither changes with focus here.
            stl["text-color"]?.let { it ->
                val baseColour = Colour.parse(it)

                val tcslA = baseColour.withAlpha(0.6).let{ ViewUtils.toColorStateList(it) }
                setHintTextColor(tcslA)

                val tcslB = ViewUtils.toColorStateList(baseColour)
                setTextColor(tcslB)
            }

            // Runs whenever text-color exists and replaces the colour set just above. A ":active"
            // entry therefore colours focused text but never the hint.
            colorStateList("text-color")?.let { setTextColor(it) }


            // Tints every compound drawable already attached, skipping empty slots, and also sets
            // the compound drawable tint list to the same single colour.
            stl["icon-color"]?.let { iconColor ->
                val color = Colour.parse(iconColor)
                compoundDrawables.filterNotNull().forEach {
                    DrawableCompat.setTint(it, color.asInt)
                }
                compoundDrawableTintList = ViewUtils.toColorStateList(color)
            }

            // Only a present key replaces the transparent tint set at the start of this method,
            // and a focused view then gets the ':active' colour.
            colorStateList("background-color")?.let { backgroundTintList = it
            }

            stl["font-variant"]?.let {
                // Values other than the four listed fall back to the regular font.
                val typeface = when(it) {
                    "bold" -> AppFonts.bold
                    "medium" -> AppFonts.medium
                    "regular" -> AppFonts.regular
                    "regular_condensed" -> AppFonts.condensed
                    else -> AppFonts.regular
                }
                setTypeface(typeface)
            }
        }

    }

    override fun applyAttributes(attrs: AttributeSet?, context: Context, defStyle: Int, styleAbleRes: IntArray, styleResDefault: Int, styleIndex: Int)
        = super.applyAttributes(attrs, context, defStyle, styleAbleRes, styleResDefault, styleIndex)

    // With DEBUG_DP set, the text is prefixed with the view's text size
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The prefix shows the text size at each call, and getText then returns the prefixed
        // string instead of the text passed in.
        if (BuildConfig.DEBUG_DP) super.setText("${NumberFormatter.formatAmount(ViewUtils.textViewTextSizeDp(this))} $text", type) else super.setText(text, type)
    }

}
