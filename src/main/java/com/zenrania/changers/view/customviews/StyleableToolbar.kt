/*
 * Material toolbar that takes its background, icon and text colours from its stylesheet.
 * Construction parses the style id and classes through applyAttributes. onFinishInflate sets the
 * background and icon colour, and each onLayout reapplies icon and text colours, so children added
 * after inflation are coloured too. Icon colouring walks the whole child tree, tinting image
 * views, image buttons and action-menu items. It then searches the host activity's window for the
 * overflow button by its content description.
 */
package com.zenrania.changers.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import androidx.core.widget.ImageViewCompat
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StyleInfo
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.appbar.MaterialToolbar

class StyleableToolbar : MaterialToolbar, Styleable {

    /**
     * Depth-first walk over a sibling sequence: the first view is tinted, its own children are
     * walked, then the remaining siblings are handled by recursing on drop(1), so recursion depth
     * grows with sibling count as well as nesting.
     */
    private fun tintIcons(children: Sequence<View>,
                          colorFilter: PorterDuffColorFilter,
                          toolbarIconsColor: Int) {
        // An empty sequence ends the recursion for this level.
        if (children.count() < 1) return

        with(children.first()) {
            // The avatar background and toolbar logo keep their own colours; every other image
            // view gets the filter, a drawable tint and an image tint list.
            if (this is ImageView && this.id != R.id.avatar_background && this.id != R.id.toolbar_logo) {
                drawable?.colorFilter = colorFilter
                drawable?.let { DrawableCompat.setTint(it, toolbarIconsColor) }
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(toolbarIconsColor))
            } else if (this is ImageButton) {
                drawable?.colorFilter = colorFilter
                drawable?.let { DrawableCompat.setTint(it, toolbarIconsColor) }
            } else if (this is ActionMenuView) {
                for (j in 0 until childCount) {
                    getChildAt(j).let { ch ->
                        if (ch is ActionMenuItemView) {
                            // Menu item icons are compound drawables; each non-null one is tinted
                            // by a CompoundDrawableTinter posted to the item, so it runs later on
                            // the UI thread rather than during this walk.
                            for (k in (ch as TextView).compoundDrawables.indices) {
                                if (ch.compoundDrawables[k] != null) {
                                    ch.post(CompoundDrawableTinter(ch, k, colorFilter, toolbarIconsColor))
                                }
                            }
                        }
                    }
                }
            }
            // Containers are descended into after the view itself is handled, so views nested
            // inside custom layouts are reached too.
            if (this is ViewGroup) {
                tintIcons(this.children, colorFilter, toolbarIconsColor)
            }

            tintIcons(children.drop(1), colorFilter, toolbarIconsColor)
        }
    }

    /**
     * Same first-child, then descendants, then remaining-siblings recursion as tintIcons, applied
     * to text colour.
     */
    private fun tintText(children: Sequence<View>, toolbarTextColor: Int) {
        if (children.count() < 1) return

        with(children.first()) {
            when {
                // StyleableTextView instances are skipped, leaving their own stylesheet colour
                // unchanged.
                this is TextView && this !is StyleableTextView -> this.setTextColor(toolbarTextColor)
                this is Button -> {
                    setTextColor(toolbarTextColor)
                }
                // Each ActionMenuItemView inside a menu view gets the text colour directly.
                this is ActionMenuView -> {
                    for (j in 0 until childCount) {
                        getChildAt(j).let { ch ->
                            if (ch is ActionMenuItemView) {
                                ch.setTextColor(toolbarTextColor)
                            }
                        }
                    }
                }
            }

            if (this is ViewGroup) {
                tintText(this.children, toolbarTextColor)
            }

            tintText(children.drop(1), toolbarTextColor)
        }
    }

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
        // Skipped in the layout editor, where attribute parsing and Applanga lookups are not run.
        if (isInEditMode) return
        // Index 1 of R.styleable.StyleableToolbar is read as the style id and index 0 as the style
        // classes.
        applyAttributes(
            attrs,
            context,
            defStyleAttr,
            R.styleable.StyleableToolbar,
            1,
            0
        )
    }

    private fun removeLayoutListener(v: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.viewTreeObserver.removeGlobalOnLayoutListener(listener)
        } else {
            v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    /**
     * Finds the overflow button anywhere in the activity's window by matching content descriptions
     * against the localized overflow label. When nothing matches, nothing is tinted. Otherwise the
     * first match is cast to ImageView and gets both the filter and a tint list.
     */
    private fun tintOverflowIcon(activity: AppCompatActivity,
                                 colorFilter: PorterDuffColorFilter,
                                 color: Int) {
        val targetString = Applanga.getStringNoDefaultValue(activity, R.string.abc_action_menu_overflow_description)

        val decorViewGroup = activity.window.decorView as ViewGroup
        val viewTreeObserver: ViewTreeObserver = decorViewGroup.viewTreeObserver

        val decorViewTree = ArrayList<View>()
        decorViewGroup.findViewsWithText(decorViewTree,
            targetString,
            FIND_VIEWS_WITH_CONTENT_DESCRIPTION)

        if (decorViewTree.isEmpty()) return

        val overflowIconView = decorViewTree[0] as ImageView
        overflowIconView.colorFilter = colorFilter
        ImageViewCompat.setImageTintList(overflowIconView, ColorStateList.valueOf(color))
    }

    /**
     * A host activity is needed for the overflow search; when ViewUtils.findHostActivity returns
     * null, neither the child icons nor the overflow icon are tinted.
     */
    fun applyIconColor(toolbarIconsColor: Int) {
        val activity = ViewUtils.findHostActivity(context)
        AppLogger.logRaw(StyleableToolbar::class.java.simpleName,
            "ACTIVITY? $activity. COLOR? $toolbarIconsColor")
        activity?.let {
            // MULTIPLY multiplies the icon's pixels by the colour and keeps its alpha, so white
            // artwork turns exactly into toolbarIconsColor.
            val colorFilter = PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY)
            tintIcons(children, colorFilter, toolbarIconsColor)
            tintOverflowIcon(it, colorFilter, toolbarIconsColor)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) return

        applyStylesheet()
    }

    /**
     * Runs after every layout pass, so menu items and children created after inflation are
     * recoloured, with both colours parsed from the stylesheet again each time.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        with(styleInfo.stylesheet) {
            getStyle(Styleable.ICON_COLOR_KEY)?.let {
                AppLogger.logRaw(StyleableToolbar::class.java.simpleName,
                    "COLOR? $it"
                )
                applyIconColor(Colour.parse(it).asInt)
            }

            getStyle(Styleable.TEXT_COLOR_KEY)?.let {
                AppLogger.logRaw(StyleableToolbar::class.java.simpleName,
                    "COLOR? $it")
                tintText(children, Colour.parse(it).asInt)
            }
        }
    }

    override fun applyStylesheet() {

        with(styleInfo.stylesheet) {
            // The background colour is set while building the log message. The logged value is the
            // result of let, so it reads kotlin.Unit when a colour was applied and null when the
            // key is absent.
            AppLogger.logRaw(
                "StyleableToolbar",
                "background-color: ${
                    getStyle(Styleable.BACKGROUND_COLOR_KEY)?.let {
                        setBackgroundColor(Colour.parse(it).asInt)
                    }
                }"
            )

            // Icon colour is applied here at inflation and again on each layout; text colour is
            // applied only in onLayout.
            getStyle(Styleable.ICON_COLOR_KEY)?.let {
                AppLogger.logRaw(
                    StyleableToolbar::class.java.simpleName,
                    "COLOR? $it"
                )
                applyIconColor(Colour.parse(it).asInt)
            }

        }
    }

}
