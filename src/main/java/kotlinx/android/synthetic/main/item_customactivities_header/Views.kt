// What the retired kotlin-android-extensions plugin generated for layout item_customactivities_header: one accessor per id the app uses.
package kotlinx.android.synthetic.main.item_customactivities_header

import android.widget.TextView
import com.zenrania.changers.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.item_customactivitiesHeader_text: TextView get() = containerView!!.findViewById(R.id.item_customactivitiesHeader_text)
