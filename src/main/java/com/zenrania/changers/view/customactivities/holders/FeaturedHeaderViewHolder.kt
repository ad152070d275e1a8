/*
 * A RecyclerView holder for the featured header row. It writes the item's first line and icon into
 * the row every time. It shows the second line only when that line has text.
 */
package com.zenrania.changers.view.customactivities.holders

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.view.customactivities.list.CustomActivityListItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_customactivities_featured_header.*

class FeaturedHeaderViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(item: CustomActivityListItem, color: Int) {
        Applanga.setText(item_customactivitiesFeaturedHeader_textline1, item.firstLine)

        // TextUtils.isEmpty treats null and "" the same way. Either hides the second line with
        // GONE, which frees its space. The else branch sets VISIBLE again, because a recycled
        // holder may still be hidden from an earlier item.
        if (TextUtils.isEmpty(item.secondLine)) {
            item_customactivitiesFeaturedHeader_textline2.visibility = View.GONE
        } else {
            item_customactivitiesFeaturedHeader_textline2.visibility = View.VISIBLE
            Applanga.setText(item_customactivitiesFeaturedHeader_textline2, item.secondLine)
        }

        item_customactivitiesFeaturedHeader_icon.setImageDrawable(item.icon)
    }
}
