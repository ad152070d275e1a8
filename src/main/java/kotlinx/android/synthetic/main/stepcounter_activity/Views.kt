// What the retired kotlin-android-extensions plugin generated for layout stepcounter_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.stepcounter_activity

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView

/**
 * These call Activity.findViewById, which searches the activity's window, so they find views only
 * after setContentView has inflated a layout holding these ids; before that, or under another
 * layout, the null result makes the read fail.
 */
val Activity.onboard_ic_fit: AppCompatImageView get() = findViewById(R.id.onboard_ic_fit)
val Activity.onboard_ic_step_counter: AppCompatImageView get() = findViewById(R.id.onboard_ic_step_counter)
val Activity.onboarding_stepcounter_message: StyleableTextView get() = findViewById(R.id.onboarding_stepcounter_message)
val Activity.onboarding_stepcounter_title: StyleableTextView get() = findViewById(R.id.onboarding_stepcounter_title)
/**
 * Both buttons are typed StyleableButton, so a layout that gives either id to another view class
 * makes the read throw ClassCastException; each read also repeats the lookup.
 */
val Activity.use_stepcounter_btn: StyleableButton get() = findViewById(R.id.use_stepcounter_btn)
val Activity.use_stepcounter_infotext: StyleableTextView get() = findViewById(R.id.use_stepcounter_infotext)
val Activity.use_stepcounter_not_now_btn: StyleableButton get() = findViewById(R.id.use_stepcounter_not_now_btn)
