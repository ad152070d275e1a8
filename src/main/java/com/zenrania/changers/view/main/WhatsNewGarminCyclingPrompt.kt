/*
 * Shows a full-screen "what's new" prompt about Garmin and returns the user's choice to the
 * caller. onCreate inflates the layout, fills in localized texts, wires the two buttons and colors
 * the system bars, then arranges the two images. The go-to-settings button finishes with RESULT_OK
 * and the not-now button with RESULT_CANCELED, so callers should start it for a result using
 * createIntent.
 */
package com.zenrania.changers.view.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ViewUtils

class WhatsNewGarminCyclingPrompt : BaseTrackingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.whatsnewgarmincycling_activity)

        bindTexts()
        setupButtons()
        applySystemBarColors()

        findViewById<AppCompatImageView>(R.id.onboard_ic_step_counter).visibility = View.VISIBLE
        // The cast requires the step-counter image to sit in a FrameLayout. The params object is
        // changed in place and reassigned further down.
        val layout = findViewById<AppCompatImageView>(R.id.onboard_ic_step_counter).layoutParams as FrameLayout.LayoutParams
        layout.gravity = Gravity.BOTTOM

        val imageView = findViewById<AppCompatImageView>(R.id.onboard_ic_fit)
        // Coil loads the Garmin logo asynchronously into the fit image. It is sized to 55 dp
        // converted to pixels for the device density.
        coil.Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                        .data(R.drawable.garmin_transparentbg_480)
                        .target(imageView)
                        .size(ViewUtils.dpToPx(this, 55))
                        .build()
        )

        // Setting the changed params back makes the view lay out again, so the bottom gravity
        // takes effect.
        findViewById<AppCompatImageView>(R.id.onboard_ic_step_counter).layoutParams = layout
        findViewById<AppCompatImageView>(R.id.onboard_ic_step_counter).setImageResource(R.drawable.garminwhatsnew_480)
        findViewById<AppCompatImageView>(R.id.onboard_ic_fit).visibility = View.VISIBLE
    }

    fun setupButtons() {
        findViewById<StyleableButton>(R.id.use_stepcounter_btn).setOnClickListener { finishWithOk() }
        findViewById<StyleableButton>(R.id.use_stepcounter_not_now_btn).setOnClickListener { finishWithCancel() }
    }

    fun bindTexts() {
        Applanga.setText(findViewById<StyleableButton>(R.id.use_stepcounter_btn), ApplangaStrings.getString(this, R.string.go_to_settings))
        // Only the not-now label is passed through ValueFormatter.toSpanned before it is set.
        Applanga.setText(findViewById<StyleableButton>(R.id.use_stepcounter_not_now_btn), ValueFormatter.toSpanned(ApplangaStrings.getString(this, R.string.thanks_not_now)))
        Applanga.setText(findViewById<StyleableTextView>(R.id.onboarding_stepcounter_title), ApplangaStrings.getString(this, R.string.whats_new))
        Applanga.setText(findViewById<StyleableTextView>(R.id.onboarding_stepcounter_message), ApplangaStrings.getString(this, R.string.whats_new_garmin))
    }

    private fun applySystemBarColors() {
        window.statusBarColor = ViewUtils.getPrimaryColor(this)
        window.navigationBarColor = ViewUtils.getPrimaryColor(this)
    }

    protected fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun finishWithOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped by Applanga before the activity attaches it, so resource
        // lookups go through that wrapper.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, WhatsNewGarminCyclingPrompt::class.java)
        }
    }
}
