/*
 * Drives one custom-activity row: an info icon, an add button that can swap with a loading
 * indicator, and a text label. Its owner calls these setters while binding a row. Click lambdas
 * are wrapped in FunctionClickListener. The clear methods remove a listener, so a recycled row
 * does not keep the previous item's handler.
 */
package com.zenrania.changers.view.customactivities.holders

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_customactivities.*

class ItemActionsViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun setIcons(icon: Drawable, add: Drawable) {
        item_customactivities_info.setImageDrawable(icon)
        item_customactivities_add.setImageDrawable(add)
    }

    fun setInfoClickListener(function: (view: View) -> Unit) {
        item_customactivities_info
            .setOnClickListener(FunctionClickListener(function))
    }

    fun clearInfoClickListener() {
        item_customactivities_info
            .setOnClickListener(null)
    }

    fun setInfoVisible(boolean: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's layout space, so the row does not shift when
        // the icon is hidden.
        item_customactivities_info.visibility = if (boolean) View.VISIBLE else View.INVISIBLE
    }

    fun setAddClickListener(function: (view: View) -> Unit) {
        item_customactivities_add
            .setOnClickListener(FunctionClickListener(function))
    }

    // true shows the loading indicator in place of the add button
    fun setAddVisible(addVisible: Boolean) {
        // The two views always get opposite visibilities, so exactly one of them shows. INVISIBLE
        // keeps the layout space of whichever one is hidden.
        item_customactivities_add.visibility =
            if (addVisible) View.INVISIBLE else View.VISIBLE
        item_customactivities_addloading.visibility =
            if (addVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setLoadingColor(colour: Int) {
        // MULTIPLY multiplies the drawable's own pixels by the colour, so white parts take the
        // given colour and transparent parts stay transparent.
        item_customactivities_addloading.indeterminateDrawable
            .setColorFilter(colour, PorterDuff.Mode.MULTIPLY)
    }

    fun setText(text: String) {
        item_customactivities_text.text = text
    }

    fun setTextClickListener(function: (view: View) -> Unit) {
        item_customactivities_text.setOnClickListener(FunctionClickListener(function))
    }

    fun clearTextClickListener() {
        item_customactivities_text.setOnClickListener(null)
    }
}
