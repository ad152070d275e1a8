// What the retired kotlin-android-extensions plugin generated for layout item_customactivities_featured_header: one accessor per id the app uses.
package kotlinx.android.synthetic.main.item_customactivities_featured_header

import android.widget.ImageView
import android.widget.TextView
import com.zenrania.changers.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.item_customactivitiesFeaturedHeader_icon: ImageView get() = containerView!!.findViewById(R.id.item_customactivitiesFeaturedHeader_icon)
val LayoutContainer.item_customactivitiesFeaturedHeader_textline1: TextView get() = containerView!!.findViewById(R.id.item_customactivitiesFeaturedHeader_textline1)
val LayoutContainer.item_customactivitiesFeaturedHeader_textline2: TextView get() = containerView!!.findViewById(R.id.item_customactivitiesFeaturedHeader_textline2)
