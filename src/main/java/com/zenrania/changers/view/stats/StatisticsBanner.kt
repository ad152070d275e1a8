/*
 * Shows a banner with an all-activities row, plus an undefined row and a badged boyLayout that
 * show the undefined count. Every constructor inflates the layout and binds the child views.
 * Setting undefinedCount writes the formatted number into the badge, and crossing between zero and
 * positive fades those views in or out over one second. The two click setters route a row's
 * background and its arrow to one callback.
 */
package com.zenrania.changers.view.stats

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter

class StatisticsBanner : FrameLayout {

    /**
     * All three constructors call bindViews after the superclass constructor, so the lateinit
     * views are set before any setter below runs.
     */
    constructor(context: Context) : super(context) {
        bindViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bindViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        bindViews(context)
    }

    private lateinit var activitiesBackground: FrameLayout
    private lateinit var activitiesText: TextView
    private lateinit var activitiesArrow: View

    private lateinit var undefinedBackground: FrameLayout
    private lateinit var undefinedText: TextView
    private lateinit var undefinedArrow: View

    private lateinit var boyLayout: FrameLayout
    private lateinit var boyImage: ImageView
    private lateinit var boyBadge: TextView

    /**
     * Any assignment, even of the same value, reformats the badge and may start a fade. For
     * example, 0 to 3 fades in, 3 to 0 fades out, and 3 to 5 only changes the text.
     */
    var undefinedCount = 0
        set(value) {
            field = value
            updateCount()
        }

    private fun fadeIn() {
        // Alpha is zeroed before the views are made visible, so they start transparent and animate
        // to opaque over 1000 ms.
        undefinedBackground.alpha = 0f
        boyLayout.alpha = 0f

        undefinedBackground.visibility = View.VISIBLE
        boyLayout.visibility = View.VISIBLE

        boyLayout.animate().alpha(1f).setDuration(1000).start()
        undefinedBackground.animate().alpha(1f).setDuration(1000).start()
    }

    private fun fadeOut() {
        boyLayout.animate().alpha(0f).setDuration(1000).start()
        undefinedBackground.animate().alpha(0f).setDuration(1000).start()
        // After the 1000 ms fade the views are removed from layout and alpha is restored to 1,
        // unless the count became positive meanwhile, in which case they fade back in.
        handler.postDelayed({
            // This recheck is needed because the views stay VISIBLE during the fade, so
            // updateCount sees them as visible and starts no fadeIn for a new positive count.
            if (undefinedCount > 0) {
                fadeIn()
                return@postDelayed
            }
            undefinedBackground.visibility = View.GONE
            boyLayout.visibility = View.GONE
            undefinedBackground.alpha = 1f
            boyLayout.alpha = 1f
        }, 1000)
    }

    private fun bindViews(context: Context) {
        // Inflating with attachToRoot true places the layout's children under this FrameLayout, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_statistics_banner, this, true)
        // In the layout editor preview only the inflated layout is shown, and binding and text
        // setup are skipped.
        if (isInEditMode) return

        undefinedText = findViewById(R.id.stats_banner_undefined_text)
        undefinedArrow = findViewById(R.id.stats_banner_undefined_arrow)

        activitiesText = findViewById(R.id.stats_banner_activities_text)
        activitiesArrow = findViewById(R.id.stats_banner_activities_arrow)

        undefinedBackground = findViewById(R.id.stats_banner_undefined)
        activitiesBackground = findViewById(R.id.stats_banner_activities)
        boyImage = findViewById(R.id.stats_banner_boy)
        boyLayout = findViewById(R.id.stats_banner_boylayout)
        boyBadge = findViewById(R.id.stats_banner_count)
        // Both row labels come from localized strings, turned into Spanned text and set through
        // Applanga.
        Applanga.setText(undefinedText,
                ValueFormatter.toSpanned(LocalizedStrings.getString(context, R.string.stats_banner_new_undefined)))
        Applanga.setText(activitiesText,
                ValueFormatter.toSpanned(LocalizedStrings.getString(context, R.string.all_activity)))
    }

    private fun updateCount() {
        // Visibility is read before any change, so it records the state left by the previous
        // count.
        val wasVisible = boyLayout.visibility == View.VISIBLE

        Applanga.setText(boyBadge,
                NumberFormatter.formatWholeNumber(undefinedCount))

        // the view was previously not visible but now it is becoming visible
        if (!wasVisible && undefinedCount > 0) {
            fadeIn()
            return
        }

        // the view was visible, but it should not be visible any more
        if (wasVisible && undefinedCount <= 0) {
            fadeOut()
            return
        }
    }

    fun setOnActivitiesClickListener(listener: () -> Unit) {
        // Wrapping drops the View argument, so the caller's no-argument callback runs whether the
        // background or the arrow is tapped.
        val listenerFunc : (View) -> Unit = { listener() }
        activitiesBackground.setOnClickListener(listenerFunc)
        activitiesArrow.setOnClickListener(listenerFunc)
    }

    fun setOnUndefinedClickListener(listener: () -> Unit) {
        // The same wrapping is used here, so the undefined row's background and arrow share one
        // callback.
        val listenerFunc : (View) -> Unit = { listener() }
        undefinedBackground.setOnClickListener(listenerFunc)
        undefinedArrow.setOnClickListener(listenerFunc)
    }
}
