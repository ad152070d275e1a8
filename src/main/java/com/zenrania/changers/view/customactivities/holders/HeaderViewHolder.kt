/*
 * A RecyclerView holder for a plain section header. It puts the item's first line into its one
 * text view through Applanga.setText. LayoutContainer scopes the synthetic view lookups to
 * containerView.
 */
package com.zenrania.changers.view.customactivities.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.applanga.android.Applanga
import com.zenrania.changers.view.customactivities.list.CustomActivityListItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_customactivities_header.*

class HeaderViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(item: CustomActivityListItem, color: Int) {
        Applanga.setText(item_customactivitiesHeader_text, item.firstLine)
    }
}
