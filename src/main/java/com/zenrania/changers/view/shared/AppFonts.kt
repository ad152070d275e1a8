/*
 * Supplies the app's four typefaces, each built once on first access. When
 * BrandChecks.useSystemFonts() is true, a system sans-serif variant is created; otherwise the
 * bundled font resource is loaded through App.context. The public getters only expose the lazy
 * fields, so the brand check runs once per face.
 */
package com.zenrania.changers.view.shared

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.shared.BrandChecks

object AppFonts {

    /**
     * ResourcesCompat.getFont returns a nullable Typeface, so the !! throws at first access if the
     * resource cannot be loaded.
     */
    private val regularFont: Typeface by lazy {
        if (BrandChecks.useSystemFonts()) Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        else ResourcesCompat.getFont(App.context,  R.font.appfont)!!
    }

    private val mediumFont: Typeface by lazy {
        if (BrandChecks.useSystemFonts()) Typeface.create("sans-serif-medium", Typeface.NORMAL)
        else ResourcesCompat.getFont(App.context,  R.font.appfont_medium)!!
    }

    private val boldFont: Typeface by lazy {
        if (BrandChecks.useSystemFonts()) Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        else ResourcesCompat.getFont(App.context,  R.font.appfont_bold)!!
    }

    private val condensedFont: Typeface by lazy {
        if (BrandChecks.useSystemFonts()) Typeface.create("sans-serif-condensed", Typeface.BOLD)
        else ResourcesCompat.getFont(App.context,  R.font.appfont_condensed)!!
    }

    val regular: Typeface
        get() = regularFont

    val medium: Typeface
        get() = mediumFont

    val bold: Typeface
        get() = boldFont

    val condensed: Typeface
        get() = condensedFont
}
