/*
 * Gathers helpers shared by the UI: converting between dp, sp and px, resizing bitmaps, looking up
 * colours, sorting lists, wrapping dates, and launching other apps. Colours and sizes come first
 * from StylesheetRegistry. When a style is missing, unparsable or throws, they fall back to theme
 * attributes or fixed values. Editorial HTML is built by joining three parts in order: a CSS
 * header whose fonts depend on BrandChecks, the caller's content, and a closing footer. Fragment
 * helpers skip or defer work while the fragment is detached, and URLs open in a Custom Tabs
 * provider before falling back to a plain view intent.
 */
package com.zenrania.changers.view.shared

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.domain.model.activity.ActivityRecord
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.activity.CustomActivityTimeframe
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.service.sync.CouchbaseInstantStore
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.view.customviews.Styleable
import com.couchbase.lite.CouchbaseLiteException

import java.io.File

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate

object ViewUtils {

    const val IMAGES_FOLDER = "images"

    /** Runs the action with the fragment's context, only while the fragment is added. */
    fun presentSafely(fragment: Fragment, action: (Context) -> Unit) {
        val context = fragment.context
        if (fragment.isAdded && context != null) action(context)
    }

    /**
     * Width bounds in pixels that callers pass to scaleBitmap as maxWidth and minWidth.
     * MAX_BITMAP_EDGE reuses the 1000 height cap instead of having its own value.
     */
    const val MAX_BITMAP_WIDTH = 640
    const val MAX_BITMAP_HEIGHT = 1000
    const val MIN_BITMAP_WIDTH = 360
    const val MAX_BITMAP_EDGE = MAX_BITMAP_HEIGHT

    /**
     * A type's position in this list is its sort rank in activityTypeComparator and
     * summaryComparator, so reordering the list reorders every sorted screen that uses them.
     */
    private val activityTypes = listOf(
            TransactionType.ACTIVITY_WALKING, TransactionType.ACTIVITY_RUNNING, TransactionType.ACTIVITY_CYCLING,
            TransactionType.ACTIVITY_PUBLIC_TRANSPORT, TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT,
            TransactionType.ACTIVITY_CAR, TransactionType.ACTIVITY_AIRPLANE)

    /**
     * A category's position here is its sort rank in categoryComparator, so inserting an entry
     * shifts the rank of everything after it.
     */
    private val categories = listOf(
            "nutrition",
            "sport",
            "conscious_living",
            "medical",
            "safety",
            "",
            "",
            "",
            "",
            "",
            "")

    // Nulls sort last; otherwise ordered by position in the category list
    fun categoryComparator(): Comparator<String?> = Comparator { lhs, rhs ->
        when {
            // Strings not in the list get index -1 from indexOf, so they sort ahead of every
            // listed category. For listed ones the rank difference decides, e.g. "sport" (1)
            // against "medical" (3) gives -2, which puts sport first.
            lhs == null -> 1
            rhs == null -> -1
            else -> categories.indexOf(lhs) - categories.indexOf(rhs)
        }
    }

    /**
     * Sorts transaction types by their position in activityTypes, with nulls last. For example,
     * WALKING (0) against CAR (5) gives -5, so walking comes first; a type not in the list gets -1
     * and goes before all of them.
     */
    fun activityTypeComparator(): Comparator<TransactionType?> = object : Comparator<TransactionType?> {
        override fun compare(lhs: TransactionType?, rhs: TransactionType?): Int {
            return when {
                lhs == null -> 1
                rhs == null -> -1
                else -> activityTypes.indexOf(lhs) - activityTypes.indexOf(rhs)
            }
        }
    }

    /**
     * Same ordering as activityTypeComparator, keyed on each summary's transactionTypeId. A null
     * summary and a summary with a null id are both pushed to the end.
     */
    fun summaryComparator(): Comparator<Summary?> = object : Comparator<Summary?> {
        override fun compare(a: Summary?, b: Summary?): Int {
            val lhs = a?.transactionTypeId
            val rhs = b?.transactionTypeId

            return when {
                lhs == null -> 1
                rhs == null -> -1
                else -> activityTypes.indexOf(lhs) - activityTypes.indexOf(rhs)
            }
        }
    }

    /**
     * Returns its argument unchanged; no copy or conversion happens.
     */
    fun asDrawable(drawable: Drawable?): Drawable? {
        return drawable
    }

    /**
     * Loads the drawable and tints it with the stylesheet's "icon-color" for the given class. If
     * that class defines no icon-color, the drawable is returned untinted. The defaults give the
     * white back arrow styled for the top navigation class.
     */
    fun getTintedDrawable(context: Context, @DrawableRes id: Int = R.drawable.ic_ab_back_white, clazz: String = ".topnav"): Drawable? {
        val drawable = ContextCompat.getDrawable(context, id)

        StylesheetRegistry.getStylesheet(clazz).getStyle("icon-color")?.also {
            val colorString = Colour.parse(it)
            drawable?.setTintList(toColorStateList(colorString))
        }

        return drawable
    }

    /**
     * View.textSize is in pixels, so these two helpers convert it back to dp using the screen's
     * dpi.
     */
    fun buttonTextSizeDp(button: Button) = pxToDp(button.context, button.textSize)

    fun textViewTextSizeDp(textView: TextView) = pxToDp(textView.context, textView.textSize)

    /**
     * Multiplies by the density factor and truncates toward zero: at density 2.625, 10 dp gives
     * 26.25, which becomes 26 px.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    /**
     * Divides by dpi/160, the density scale relative to a 160 dpi baseline: at 480 dpi the factor
     * is 3, so 42 px becomes 14 dp.
     */
    fun pxToDp(context: Context, pixelSize: Float): Float {
        val dpi = context.resources.displayMetrics.densityDpi.toFloat()
        return pixelSize / (dpi / 160)
    }

    /**
     * Both spToPx overloads scale by displayMetrics.density, exactly like dpToPx.
     */
    fun spToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    fun spToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    /**
     * Carries the rejected dimensions; its message reads like "Bitmap ratio not supported:
     * 300x2000".
     */
    class InvalidBitmapRatioException(val width: Int, val height: Int) : Exception("Bitmap ratio not supported: " + width + "x" + height)

    /**
     * Clamps the bitmap width into [minWidth, maxWidth] and keeps the aspect ratio. When scaling
     * happens the input bitmap is recycled, so callers must use only the returned bitmap
     * afterwards. Inside the range, the same instance is returned untouched.
     */
    fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, minWidth: Int): Bitmap {

        if (bitmap.width > maxWidth) {
            val targetWidthF = maxWidth.toFloat()
            // Height follows the width ratio: 1280x960 with maxWidth 640 becomes 640 x
            // 960*640/1280 = 640x480. Float values are truncated by toInt.
            val targetHeightF = bitmap.height * targetWidthF / bitmap.width
            AppLogger.logRaw(ViewUtils::class.simpleName, "TARGET (EXP): " + targetWidthF + " x " + targetHeightF)

            val scaled = Bitmap.createScaledBitmap(bitmap, targetWidthF.toInt(), targetHeightF.toInt(), true)
            AppLogger.logRaw(ViewUtils::class.simpleName, "TARGET: " + scaled.width + " x " + scaled.height)

            // Recycled only after createScaledBitmap has produced the new bitmap, since the
            // scaling reads the original pixels.
            bitmap.recycle()
            return scaled
        } else if (bitmap.width < minWidth) {
            val targetWidthF = minWidth.toFloat()
            // Upscaling keeps the ratio too: 180x320 with minWidth 360 becomes 360x640.
            val targetHeightF = bitmap.height * targetWidthF / bitmap.width
            AppLogger.logRaw(ViewUtils::class.simpleName, "TARGET (EXP): " + targetWidthF.toInt() + " x " + targetHeightF.toInt())

            val scaled = Bitmap.createScaledBitmap(bitmap, targetWidthF.toInt(), targetHeightF.toInt(), true)

            bitmap.recycle()
            return scaled
        }

        return bitmap
    }

    /**
     * Reads the stylesheet's primary colour. The catch of Throwable also covers the !! failure
     * when the style is absent, and any parse error. The fallback reads colorPrimary from the
     * context's styled attributes, with 0 as the default, and recycles the TypedArray.
     */
    fun getPrimaryColor(context: Context): Int {
        try {
            val s = StylesheetRegistry.getStylesheet("color").getStyle("primary")
            return Colour.parse(s!!).asInt
        } catch (ignore: Throwable) {
            val typedValue = TypedValue()
            val ta = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
            val color = ta.getColor(0, 0)
            ta.recycle()
            return color
        }
    }

    // Uses the custom activity's toolbar colour when one is set, otherwise the primary colour
    fun getActivityColor(context: Context, customActivitySlug: String?): Int {
        try {
            var color = getPrimaryColor(context)
            // Only non-main brands look up a custom activity type. A toolbar colour equal to
            // R.color.unset_color counts as "not set" and keeps the primary colour.
            if (!BrandChecks.isMainBrand() && customActivitySlug != null) {
                val type = ActivityResourceProvider.findCustomActivityTypeBySlug(customActivitySlug)
                if (type != null) {
                    val colorInt = ContextCompat.getColor(context, type.toolbarColor)
                    val unsetColorInt = ContextCompat.getColor(context, R.color.unset_color)
                    if (colorInt != unsetColorInt) {
                        color = colorInt
                    }
                }
            }
            return color
        } catch (ignore: Throwable) {
            val typedValue = TypedValue()
            val ta = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
            val color = ta.getColor(0, 0)
            ta.recycle()
            return color
        }
    }

    /**
     * Needs no context. Falls back to opaque black when the "text-primary" style is missing or
     * cannot be parsed.
     */
    fun getTextPrimaryColor(): Int {
        try {
            val s = StylesheetRegistry.getStylesheet("text-color").getStyle("text-primary")
            return Colour.parse(s!!).asInt
        } catch (ignore: Throwable) {
            return Color.BLACK
        }
    }

    fun getHighlightColor(context: Context): Int {
        try {
            val s = StylesheetRegistry.getStylesheet("color").getStyle("highlight")
            return Colour.parse(s!!).asInt
        } catch (ignore: Throwable) {
            val typedValue = TypedValue()
            val ta = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
            val color = ta.getColor(0, 0)
            ta.recycle()
            return color
        }

    }

    /**
     * Each getter below wraps a nullable stored value in a Joda DateTime; a null field stays null
     * instead of becoming the current time.
     */
    fun getCreatedAt(activity: ActivityRecord): DateTime? {
        return activity.createdAt?.let { DateTime(it) }
    }

    fun getStartDate(challenge: Challenge): DateTime? {
        return challenge.startDate?.let { DateTime(it) }
    }

    fun getEndDate(challenge: Challenge): DateTime? {
        return challenge.endDate?.let { DateTime(it) }
    }

    fun getStartTime(activity: ActivityRecord): DateTime? {
        return activity.startTime?.let { DateTime(it) }
    }

    fun getEndTime(activity: ActivityRecord): DateTime? {
        return activity.endTime?.let { DateTime(it) }
    }

    /**
     * Needs both the start and the end time; if either is missing the duration is null rather than
     * zero.
     */
    fun getDuration(activity: ActivityRecord): Duration? {
        val start = activity.startTime
        val end = activity.endTime

        if (start != null && end != null) {
            return Duration(DateTime(start), DateTime(end))
        }

        return null
    }

    fun toColorStateList(colour: Colour): ColorStateList {
        // Four entries with the same colour: pressed, checked, disabled, and the empty array that
        // matches any state. The first matching state wins, so the empty array must stay last as
        // the default.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_enabled), intArrayOf())

        val colors = intArrayOf(colour.asInt, colour.asInt, colour.asInt, colour.asInt)

        return ColorStateList(states, colors)
    }

    private fun getFontBaseUrl() = "file:///android_res/font"

    /**
     * Resolves the font resource to its packaged path string and keeps only the last path segment,
     * e.g. "a/b/name.otf" becomes "name.otf". The result is appended to the android_res font URL.
     */
    private fun resolveFontFileName(font: Int): String {
        val typedValue = TypedValue()
        App.context.resources.getValue(font, typedValue, true)

        val path = typedValue.string.toString()
        val file = File(path)

        return file.name
    }

    fun buildMediumFontSrc(): String {
        val src = if (BrandChecks.usesCitySansFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/city_sans_a_bold.ttf\");"
        } else if (BrandChecks.usesBrandSansFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/brand_sans_semibold.otf\");"
        } else if (BrandChecks.usesTetriaFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/linotype_tetria_bold.otf\");"
        } else if (BrandChecks.usesLucidaFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/lucida_sans_ef_demibold.otf\");"
        } else if (BrandChecks.isMainBrand()) {
            "src: local(\"sans-serif\"); font-weight: 500;"
        } else {
            "src: url(\"" + getFontBaseUrl() + "/" + resolveFontFileName(R.font.klavika_medium) + "\");"
        }

        return src
    }

    /**
     * Same branch order as buildMediumFontSrc, but choosing regular-weight files and normal weight
     * for the main brand. The chosen declaration is logged on each call.
     */
    fun buildRegularFontSrc(): String {
        val src = if (BrandChecks.usesCitySansFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/city_sans_a_regular.ttf\");"
        } else if (BrandChecks.usesBrandSansFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/brand_sans_regular.otf\");"
        } else if (BrandChecks.usesTetriaFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/linotype_tetria_regular.otf\");"
        } else if (BrandChecks.usesLucidaFonts()) {
            "src: url(\"" + getFontBaseUrl() + "/lucida_sans_ef_roman.otf\");"
        } else if (BrandChecks.isMainBrand()) {
            "src: local(\"sans-serif\"); font-weight: normal;"
        } else {
            "src: url(\"" + getFontBaseUrl() + "/" + resolveFontFileName(R.font.klavika_regular) + "\");"
        }

        AppLogger.logRaw("ViewUtils", "Font: " + src)

        return src
    }

    /**
     * Returns the raw stylesheet string so it can be put into CSS as is. A missing style throws
     * from !!, which is caught and replaced by a fixed hex colour.
     */
    fun getEditorialTextColor(): String {
        return try {
            StylesheetRegistry.getStylesheet(".editorial-copy").getStyle("text-color")!!
        } catch (ignore: Throwable) {
            "#4C5966"
        }
    }

    /**
     * Parses "text-size" as a float and converts it with Styleable.toPixels. A missing value, a
     * non-numeric value or any exception yields 12.
     */
    fun editorialCopySize(): Float {
        return try {
            val textSize = StylesheetRegistry.getStylesheet(".editorial-copy").getStyle("text-size")
            textSize?.toFloatOrNull()?.let { Styleable.toPixels(it, App.context) } ?: 12.0f
        } catch (ignore: Throwable) {
            12.0f
        }
    }

    /**
     * Same lookup for image captions, with 10 as the fallback.
     */
    fun editorialImageCaptionSize(): Float {
        return try {
            val textSize = StylesheetRegistry.getStylesheet(".editorial-image-caption").getStyle("text-size")
            textSize?.toFloatOrNull()?.let { Styleable.toPixels(it, App.context) } ?: 10.0f
        } catch (ignore: Throwable) {
            10.0f
        }
    }

    /**
     * Builds the HTML head, CSS and the opening body tag. Fonts and sizes are read from the
     * stylesheet on every call. Each [[[text-color-primary]]] placeholder is replaced only at the
     * end, so the colour has to go through textColor. The body is left open, and wrapEditorialHtml
     * closes it with HTML_FOOTER.
     */
    private fun editorialHtmlHeader(textColor: String = getEditorialTextColor()): String {
        val html = "\n" +
                "        <!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \n" +
                "        \"http://www.w3.org/TR/html4/loose.dtd\">\n" +
                "        <html><head> <style type=\"text/css\">\n" +
                "        @font-face {\n" +
                "            font-family: \"Regular\";\n" +
                "            " + buildRegularFontSrc() + "\n" +
                "        }\n" +
                "        \n" +
                "        @font-face {\n" +
                "            font-family: \"Medium\";\n" +
                "            " + buildMediumFontSrc() + "\"\n" +
                "        }\n" +
                "\n" +
                "        body {\n" +
                "            padding: 0;\n" +
                "            margin: 0;\n" +
                "            -webkit-text-size-adjust: auto;\n" +
                "            text-size-adjust: auto;\n" +
                "            width: 100vw !important;\n" +
                "            max-width: 100vw !important;\n" +
                "            font-family: \"Regular\";\n" +
                "            font-size: " + editorialCopySize() + "px;\n" +
                "            text-align: left;\n" +
                "            color: [[[text-color-primary]]];\n" +
                "        }\n" +
                "        \n" +
                "        p {\n" +
                "            -webkit-text-size-adjust: auto;\n" +
                "            text-size-adjust: auto;\n" +
                "            font-family: \"Regular\";\n" +
                "            color: [[[text-color-primary]]];\n" +
                "        }\n" +
                "        \n" +
                "        b {\n" +
                "            -webkit-text-size-adjust: auto;\n" +
                "            text-size-adjust: auto;\n" +
                "            font-family: \"Medium\";\n" +
                "            color: [[[text-color-primary]]];\n" +
                "        }\n" +
                "        \n" +
                "        a { \n" +
                "            -webkit-text-size-adjust: auto;\n" +
                "            text-size-adjust: auto;\n" +
                "            color: #0089c1; \n" +
                "}\n" +
                "\n" +
                "        img {\n" +
                "            display: block; \n" +
                "            width: 100vw !important;\n" +
                "            max-width: 100vw !important;\n" +
                "            height: auto;\n" +
                "        }\n" +
                "        \n" +
                "        .ql-video {\n" +
                "            display: block; \n" +
                "            width: 100vw !important;\n" +
                "            max-width: 100vw !important;\n" +
                "            height: auto;\n" +
                "        }\n" +
                "\n" +
                "        figure[class='media'] {\n" +
                "            display: block; \n" +
                "            margin-left: 0;\n" +
                "            margin-right: 0;\n" +
                "            width: 100vw !important;\n" +
                "        }\n" +
                "\n" +
                "        figure[class='image'] {\n" +
                "            display: block; \n" +
                "            margin-left: 0;\n" +
                "            margin-right: 0;\n" +
                "            width: 100vw !important;\n" +
                "            max-width: 100vw !important;\n" +
                "            height: auto;\n" +
                "        }\n" +
                "\n" +
                "        figure[class='media'] > div {\n" +
                "            display:block;   \n" +
                "            width: 100vw !important;\n" +
                "            max-width: 100vw !important;\n" +
                "            height: auto;\n" +
                "        }\n" +
                "        \n" +
                "        figure[class='table'] {\n" +
                "            display:block;   \n" +
                "            width: 100vw !important;\n" +
                "            max-width: 100vw !important;\n" +
                "            height: auto;\n" +
                "            font-family: \"Regular\";\n" +
                "            color: rgb(76, 89, 102);\n" +
                "            border: 1px solid #4C5966;\n" +
                "            margin-left: 0;\n" +
                "            margin-right: 0;\n" +
                "        }\n" +
                "    \n" +
                "        table {\n" +
                "            display:block;   \n" +
                "            width: 100vw !important;\n" +
                "            max-width: 100vw !important;\n" +
                "            table-layout:fixed;\n" +
                "            border-collapse:collapse;\n" +
                "            border-spacing:0;\n" +
                "            border-style:hidden;\n" +
                "        }\n" +
                "        \n" +
                "        td {\n" +
                "            padding:0.25em;\n" +
                "            border:1px solid #4C5966;\n" +
                "            vertical-align: top;\n" +
                "        }\n" +
                "         \n" +
                "        figcaption {\n" +
                "            font-family: \"Regular\"; \n" +
                "            color: [[[text-color-primary]]]; \n" +
                "            font-size: " + editorialImageCaptionSize() + "px; \n" +
                "            text-align: left;\n" +
                "            margin-top: 0.25em;\n" +
                "        }\n" +
                "            \n" +
                "        h1, h2, h3, h4, h5  {\n" +
                "            font-family: \"Regular\"; \n" +
                "            color: [[[text-color-primary]]];\n" +
                "        } \n" +
                "            \n" +
                "        iframe { width: 100vw !important; } \n" +
                "\n" +
                "        </style> </head> <body> \n" +
                "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "        "

        return html.replace("[[[text-color-primary]]]", textColor)
    }

    /**
     * Produces a complete document: the styled header, then the content (an empty string when
     * null), then the closing body and html tags. The raw input is logged before wrapping.
     */
    fun wrapEditorialHtml(editorial: String?): String {
        AppLogger.logRaw("ViewUtils", "html:[" + editorial + "]")

        return editorialHtmlHeader() + (editorial ?: "") + HTML_FOOTER
    }

    /** Runs the block on the main thread while the fragment has an activity. */
    fun onUiThread(fragment: Fragment, block: () -> Unit) {
        fragment.activity?.runOnUiThread(block)
    }

    /**
     * isAdded is checked once when the call is made. launchWhenResumed then waits until the
     * fragment is resumed, and the context is read again at that point because the fragment may
     * have been detached in between. The work is dropped when lifecycleScope is cancelled on
     * destroy.
     */
    fun runWhenResumed(fragment: Fragment, block: (Context) -> Unit) {
        if (fragment.isAdded) {
            fragment.lifecycleScope.launchWhenResumed {
                val context = fragment.context ?: return@launchWhenResumed
                block(context)
            }
        }
    }

    @Throws(CouchbaseLiteException::class)
    fun isDone(spec: CustomActivitySpec): Boolean {
        val created = DateTime(CouchbaseInstantStore.get(spec.uniqueEntityName))
        var pastDate: LocalDate? = null
        val date = created.toLocalDate()

        val timeframe = spec.timeframe
        if (timeframe != null) {
            when (timeframe) {
                CustomActivityTimeframe.DAILY -> { pastDate = LocalDate.now() }
                CustomActivityTimeframe.WEEKLY -> { pastDate = LocalDate.now().minusWeeks(1) }
                CustomActivityTimeframe.MONTHLY -> { pastDate = LocalDate.now().minusMonths(1) }
                CustomActivityTimeframe.YEARLY -> { pastDate = LocalDate.now().minusYears(1) }
                else -> {
                    return false
                }
            }
        } else {
            return false
        }

        // isBefore excludes the cutoff day itself, so a date equal to pastDate counts as done.
        return !date.isBefore(pastDate)
    }

    /**
     * Closes the body and html tags that editorialHtmlHeader leaves open.
     */
    private const val HTML_FOOTER = "</body></html>"

    /**
     * Opens the URL with a plain ACTION_VIEW intent. openUrl uses this when no Custom Tabs
     * provider is found or launching the tab fails.
     */
    private fun openInBrowser(url: String, context: ComponentActivity) {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(i)
    }

    /**
     * Maps a tracking source to a string resource id. Null, and any source not listed, give null,
     * so callers must handle a missing label.
     */
    fun getTrackingSourceLabel(s: TrackingSource?): Int? {
        when (s) {
            TrackingSource.MANUAL -> return R.string.manual_tracking
            TrackingSource.FITBIT -> return R.string.fitbit
            TrackingSource.MISFIT -> return R.string.misfit
            TrackingSource.STEP_COUNTER -> return R.string.step_counter
            TrackingSource.GARMIN -> return R.string.garmin
            TrackingSource.GOOGLE_FIT -> return R.string.google_fit
            else -> return null
        }
    }

    /**
     * Starts the email app's main screen in its own task. Without an email app, startActivity
     * throws ActivityNotFoundException, which is shown as a short toast instead of crashing.
     */
    fun openEmailApp(activity: FragmentActivity) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)

        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.no_email_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A "package:<name>" URI built from this app's package name makes the settings screen open
     * this app's details page.
     */
    fun openAppSettings(activity: ComponentActivity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivity(intent)
    }

    /**
     * Walks down the ContextWrapper chain through baseContext until it finds a
     * BaseTrackingActivity. The walk is needed because a fragment or themed view may hold a
     * wrapped context. It returns null once the chain reaches a context that is not a wrapper.
     */
    fun findHostActivity(context: Context?): BaseTrackingActivity? {
        var localContext = context

        while (localContext is ContextWrapper) {
            if (localContext is BaseTrackingActivity) {
                return localContext
            }

            localContext = localContext.baseContext
        }

        return null
    }

    /**
     * Prefers the stylesheet's primary colour for the Custom Tabs toolbar. On failure it logs the
     * exception and reads colorAccent, defaulting to R.color.blue_changers if the attribute does
     * not resolve.
     */
    private fun resolveThemeColor(context: ComponentActivity): Int {
        try {
            val s = StylesheetRegistry.getStylesheet("color").getStyle("primary")
            return Colour.parse(s!!).asInt
        } catch (e: Throwable) {
            AppLogger.logException("ViewUtils", e)

            val typedValue = TypedValue()
            val ta = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent))
            val color = ta.getColor(0, ContextCompat.getColor(context, R.color.blue_changers))
            ta.recycle()
            return color
        }
    }

    fun openUrl(context: ComponentActivity, url: String) {

        var rewrittenUrl = url

        if (!rewrittenUrl.startsWith("https:") && !rewrittenUrl.startsWith("http:") && !rewrittenUrl.startsWith("mailto:")) {
            if (rewrittenUrl.contains("@")) {
                rewrittenUrl = "mailto:$rewrittenUrl"
            } else {
                rewrittenUrl = "http://$rewrittenUrl"
            }
        }

        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(true)
        builder.setToolbarColor(resolveThemeColor(context))
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
        builder.setExitAnimations(context, android.R.anim.slide_in_left, R.anim.slide_out_right)

        val customTabsIntent = builder.build()

        // Returns a package that supports Custom Tabs, or null if none is installed; in that case
        // the URL goes to the plain browser intent.
        val packageName = CustomTabsClient.getPackageName(context, null)

        if (packageName == null) {
            openInBrowser(rewrittenUrl, context)
        } else {
            try {
                // Pins the intent to the chosen provider. If launching it throws anything, the
                // same rewritten URL is opened with the plain view intent instead.
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(context, Uri.parse(rewrittenUrl))
            } catch (ignore: Throwable) {
                openInBrowser(rewrittenUrl, context)
            }
        }
    }
}
