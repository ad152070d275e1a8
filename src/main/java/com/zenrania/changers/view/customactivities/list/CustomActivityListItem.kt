/*
 * Models one row of the custom activity list: a type, plus either an activity for item rows or
 * text and an optional icon for header rows. The constructor is private, so rows come only from
 * the factory functions: ITEM rows always carry the given activity, and header rows always have
 * none. creator wraps newItem as a function value that can be passed to map.
 */
package com.zenrania.changers.view.customactivities.list

import android.graphics.drawable.Drawable
import com.zenrania.changers.domain.model.activity.CustomActivitySpec

class CustomActivityListItem private constructor(
    val type: ItemType,
    val activity: CustomActivitySpec? = null,
    val firstLine: String = "",
    val secondLine: String = "",
    val icon: Drawable? = null
) {

    /**
     * The ordinal of each value is used as the RecyclerView view type.
     */
    enum class ItemType {
        HEADER,
        HEADER_FEATURED,
        ITEM
    }

    companion object Factory {
        val creator: (spec: CustomActivitySpec) -> CustomActivityListItem =
            { customActivitySpec: CustomActivitySpec -> newItem(customActivitySpec) }

        fun featured(
            firstLine: String,
            secondLine: String = "",
            icon: Drawable? = null
        ): CustomActivityListItem {
            return CustomActivityListItem(ItemType.HEADER_FEATURED, null, firstLine, secondLine, icon)
        }
        /**
         * A plain header puts its text in firstLine and leaves secondLine empty.
         */
        fun header(text: String): CustomActivityListItem {
            return CustomActivityListItem(ItemType.HEADER, null, text)
        }

        fun newItem(activity: CustomActivitySpec): CustomActivityListItem {
            return CustomActivityListItem(type = ItemType.ITEM, activity = activity)
        }
    }
}
