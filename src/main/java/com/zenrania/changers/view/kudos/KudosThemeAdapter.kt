/*
 * Binds a list of KudosTheme items to rows that show each theme's background image and a label,
 * and keeps track of one selected row, which is highlighted in the app's primary color. Tapping a
 * row moves the selection, rebinds the old and new rows and reports the theme to an optional
 * listener. When a row is recycled, its image load is cleared, its text is blanked and its click
 * handler is replaced.
 */
package com.zenrania.changers.view.kudos

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.clear
import coil.load
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.kudos.KudosTheme
import com.zenrania.changers.view.shared.ViewUtils

class KudosThemeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //the list field to store data.
    var themes: ArrayList<KudosTheme> = ArrayList()
        set(value) {
            // Only assigning a new list goes through this setter and redraws every row. Adding to
            // or removing from the current list in place does not notify the adapter, and
            // selectedPosition is not reset here.
            field = value
            notifyDataSetChanged()
        }

    /**
     * Index of the highlighted row. It starts at 0, so the first theme is highlighted before any
     * tap.
     */
    var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ThemeViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.kudos_picktheme_item,
                        parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ThemeViewHolder
        val theme = themes[position]
        //bind the Theme data to ThemeViewHolder fields.
        holder.image.apply {
            load(theme.background)
        }
        // The label falls back from title to slug to an empty string, so a theme with neither
        // shows a blank row.
        holder.text.apply {
            //set title text or slug if not set.
            text = theme.title ?: theme.slug ?: ""
        }

        //set clicklistener on root view.
        holder.itemView.setOnClickListener {
            // position is the value captured when the row was bound. For example, with row 2
            // selected, tapping row 5 gives the list [5, 2] and sets selectedPosition to 5.
            // Rebinding both rows then gives row 5 the primary color and row 2 a transparent
            // background.
            val positions = listOf(position, selectedPosition)
            selectedPosition = position
            positions.filter {
                it >= 0
            }.forEach { pos ->
                notifyItemChanged(pos)
                listener?.onThemeSelected(theme)
            }
        }

        //make the selected item stand out.
        if (position == selectedPosition) {
            holder.frame.apply {
                holder.frame.setBackgroundColor(ViewUtils.getPrimaryColor(holder.frame.context))
            }
        } else {
            // Rows that are not selected are reset on purpose, because a reused view may still
            // carry the highlight from an earlier bind.
            holder.frame.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        holder as ThemeViewHolder
        holder.image.apply {
            clear()
        }
        holder.text.apply {
            text = ""
        }

        // Swapping in the no-op listener drops the closure over the old position and theme, so a
        // recycled view cannot report a stale selection before it is bound again.
        holder.itemView.setOnClickListener(NoOpClickListener)
    }

    override fun getItemCount() = themes.size

    interface OnThemeClickListener {
        fun onThemeSelected(item: KudosTheme)
    }

    /**
     * Optional. When it is null, taps still move the highlight but nothing is told about the
     * choice.
     */
    var listener: OnThemeClickListener? = null

    /**
     * Click listener that does nothing.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val frame = itemView.findViewById<View>(R.id.kudos_pickthemeitem_frame)
        val image = itemView.findViewById<ImageView>(R.id.kudos_pickthemeitem_image)
        val text = itemView.findViewById<TextView>(R.id.kudos_pickthemeitem_text)
    }
}
