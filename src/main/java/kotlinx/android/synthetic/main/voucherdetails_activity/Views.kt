// What the retired kotlin-android-extensions plugin generated for layout voucherdetails_activity: one accessor per id the app uses.
package kotlinx.android.synthetic.main.voucherdetails_activity

import android.app.Activity
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableToolbar

/**
 * Unlike the Fragment accessors, these resolve through the activity's window, so they work from
 * onCreate on once the content view is set, with no separate view lifecycle to track.
 */
val Activity.toolbar: StyleableToolbar get() = findViewById(R.id.toolbar)
val Activity.toolbar_title: TextView get() = findViewById(R.id.toolbar_title)
val Activity.voucher_details_buyButton: Button get() = findViewById(R.id.voucher_details_buyButton)
val Activity.voucher_details_descriptionCard: LinearLayout get() = findViewById(R.id.voucher_details_descriptionCard)
val Activity.voucher_details_image: ImageView get() = findViewById(R.id.voucher_details_image)
/**
 * The fully qualified android.widget.TextView is the same class as the imported TextView, so only
 * the spelling differs from the neighbouring properties.
 */
val Activity.voucher_details_imageOverlay: android.widget.TextView get() = findViewById(R.id.voucher_details_imageOverlay)
val Activity.voucher_details_learnMoreLabel: TextView get() = findViewById(R.id.voucher_details_learnMoreLabel)
/**
 * The learn-more content is typed as a WebView, which has no setText, so its content goes in
 * through WebView's load methods.
 */
val Activity.voucher_details_learnMoreText: WebView get() = findViewById(R.id.voucher_details_learnMoreText)
val Activity.voucher_details_price: TextView get() = findViewById(R.id.voucher_details_price)
val Activity.voucher_details_terms: TextView get() = findViewById(R.id.voucher_details_terms)
val Activity.voucher_details_text: TextView get() = findViewById(R.id.voucher_details_text)
