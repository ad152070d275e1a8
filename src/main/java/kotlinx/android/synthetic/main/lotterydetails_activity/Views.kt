// What the retired kotlin-android-extensions plugin generated for layout lotterydetails_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.lotterydetails_activity

import android.app.Activity
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatImageView
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.customviews.StyleableToolbar

/**
 * These extensions exist on every Activity and call findViewById on each read; they find a view
 * only once the activity's content contains a layout with that id.
 */
val Activity.lottery_details_buyButton: StyleableButton get() = findViewById(R.id.lottery_details_buyButton)
val Activity.lottery_details_description: StyleableTextView get() = findViewById(R.id.lottery_details_description)
val Activity.lottery_details_image: AppCompatImageView get() = findViewById(R.id.lottery_details_image)
val Activity.lottery_details_price: StyleableTextView get() = findViewById(R.id.lottery_details_price)
val Activity.lottery_details_prizesLayout: TableLayout get() = findViewById(R.id.lottery_details_prizesLayout)
/**
 * Shares the StyleableButton type with lottery_details_buyButton.
 */
val Activity.lottery_details_terms: StyleableButton get() = findViewById(R.id.lottery_details_terms)
val Activity.lottery_details_text: StyleableTextView get() = findViewById(R.id.lottery_details_text)
/**
 * toolbar and toolbar_title carry no layout prefix. findViewById returns the first view with the
 * id in the activity's hierarchy, and since the extension exists on every Activity, other
 * activities can read it too.
 */
val Activity.toolbar: StyleableToolbar get() = findViewById(R.id.toolbar)
val Activity.toolbar_title: StyleableTextView get() = findViewById(R.id.toolbar_title)
