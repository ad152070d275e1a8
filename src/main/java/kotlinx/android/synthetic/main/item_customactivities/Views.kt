// What the retired kotlin-android-extensions plugin generated for layout item_customactivities: one accessor per id the app uses.
package kotlinx.android.synthetic.main.item_customactivities

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.zenrania.changers.R
import com.zenrania.changers.view.customviews.StyleableTextView
import kotlinx.android.extensions.LayoutContainer

/**
 * LayoutContainer extensions use containerView!!, so a null containerView throws
 * NullPointerException; each read looks the id up in the container view and its descendants.
 */
val LayoutContainer.item_customactivities_add: AppCompatImageView get() = containerView!!.findViewById(R.id.item_customactivities_add)
/**
 * A ProgressBar with its own id next to the add image, so changing one view leaves the other as it
 * was.
 */
val LayoutContainer.item_customactivities_addloading: ProgressBar get() = containerView!!.findViewById(R.id.item_customactivities_addloading)
val LayoutContainer.item_customactivities_info: AppCompatImageView get() = containerView!!.findViewById(R.id.item_customactivities_info)
val LayoutContainer.item_customactivities_text: StyleableTextView get() = containerView!!.findViewById(R.id.item_customactivities_text)
