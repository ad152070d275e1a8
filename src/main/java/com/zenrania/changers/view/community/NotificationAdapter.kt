/*
 * Binds notification rows in a RecyclerView: title, body, relative date, a category icon or
 * avatar, an optional image, an arrow and a highlight background. getItemCount and
 * onBindViewHolder read the public notifications list directly, so whoever replaces it must also
 * notify the adapter. bind clears each image view before filling it. onViewRecycled calls unbind
 * to empty the texts, images and click handler, so a reused holder carries nothing visible from
 * its last row.
 */
package com.zenrania.changers.view.community

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.clear
import coil.load
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.model.notification.NotificationCategory
import com.zenrania.changers.shared.formatting.ValueFormatter as Utils
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.ViewUtils
import org.joda.time.DateTime
import org.joda.time.Period

class NotificationAdapter() : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    interface OnNotificationClickListener {
        fun onNotificationClicked(notification: Notification)
    }

    /**
     * The adapter keeps no copy of this list and never notifies itself when it changes.
     */
    var notifications: List<Notification> = emptyList()
    /**
     * Captured in each row at bind time, so a listener set later reaches only rows bound
     * afterwards.
     */
    var clickListener: OnNotificationClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return NotificationViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notificationlist,
                parent,
                false
            )
        )
    }


    override fun onViewRecycled(holder: NotificationViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }



    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // An out-of-range position leaves the holder as it was, for example when the list shrank
        // without a notify.
        notifications.getOrNull(position)?.let { notificationItem ->
            holder.bind(notificationItem, clickListener)
        }
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.item_notificationlist_title)
        private val bodyView: TextView = itemView.findViewById(R.id.item_notificationlist_body)
        private val dateView: TextView = itemView.findViewById(R.id.item_notificationlist_date)
        private val avatarView: AvatarView = itemView.findViewById(R.id.item_notificationlist_avatar)
        private val iconView: ImageView = itemView.findViewById(R.id.item_notificationlist_icon)
        private val imageView: ImageView = itemView.findViewById(R.id.item_notificationlist_image)
        private val arrowButton: ImageButton = itemView.findViewById(R.id.item_notificationlist_arrow)

        fun bind(item: Notification, listener: OnNotificationClickListener?) {

            // Community rows show the avatar with the title as fallback text. INVISIBLE rather
            // than GONE keeps the hidden view's space, so the row layout stays the same across
            // categories.
            if (item.category == NotificationCategory.COMMUNITY) {
                iconView.visibility = View.INVISIBLE
                avatarView.visibility = View.VISIBLE
                avatarView.clearImage()
                avatarView.setDrawable(null)
                avatarView.setFallbackText(item.title)
                avatarView.setImageUrl(item.icon)
            } else {
                iconView.visibility = View.VISIBLE
                avatarView.visibility = View.INVISIBLE

                iconView.clear()
                iconView.setImageDrawable(null)


                // Categories not listed map to null and leave the icon empty. A non-null item.icon
                // is then loaded from its URL over whatever was set.
                val iconRes = when(item.category) {
                    NotificationCategory.ACTIVITY -> R.drawable.ic_notification_dailyweekly
                    NotificationCategory.TREE -> R.drawable.ic_notification_trees
                    NotificationCategory.DONATION -> R.drawable.ic_notification_donation
                    NotificationCategory.MARKETPLACE -> R.drawable.ic_notification_lottery
                    NotificationCategory.ADMIN -> R.drawable.ic_notification_admin
                    NotificationCategory.CHALLENGE -> R.drawable.ic_notification_challenge
                    NotificationCategory.RECOGNITION -> R.drawable.ic_notification_recognition
                    NotificationCategory.REFERRAL -> R.drawable.ic_notification_friends
                    else -> null
                }
                if (iconRes != null) {
                    iconView.setImageResource(iconRes)
                } else {
                    iconView.setImageDrawable(null)
                }

                item.icon?.let { icon ->
                    iconView.load(icon)
                }
            }

            // A null title or body shows as empty text.
            Applanga.setText(titleView, Utils.toSpanned(item.title ?: ""))
            Applanga.setText(bodyView, Utils.toSpanned(item.body ?: ""))


            imageView.clear()
            imageView.setImageDrawable(null)

            // A null or blank URL hides the image with INVISIBLE, which keeps the row height
            // stable.
            item.image?.takeIf { it.isNotBlank() }?.let { imageUrl ->
                imageView.visibility = View.VISIBLE
                imageView.load(imageUrl)
            } ?: kotlin.run {
                imageView.visibility = View.INVISIBLE
            }


            // A null date leaves the text untouched, so it is empty only if unbind ran first. A
            // string that DateTime rejects falls to the catch and shows as is.
            item.date?.let { dateStr ->
                try {
                    val date = DateTime(dateStr)
                    val elapsed = Period(date, DateTime.now())
                    Applanga.setText(dateView, elapsed.formatElapsedTime())
                } catch (e: Throwable) {
                    // Fallback to plain string display, if the date cannot be parsed.
                    Applanga.setText(dateView, item.date)
                }
            }

            arrowButton.visibility = if (item.isDataActive) View.VISIBLE else View.GONE

            // Highlights only an explicit false: seen=false, or read=false with isDataActive. For
            // example, seen=true, read=false and isDataActive=false gives a transparent row, and
            // null flags never highlight.
            itemView.setBackgroundColor(
                if (item.seen == false || (item.read == false && item.isDataActive)) ViewUtils.getHighlightColor(itemView.context) else Color.TRANSPARENT
            )

            itemView.setOnClickListener {
                listener?.onNotificationClicked(item)
            }
        }

        /**
         * Visibility of the icon, avatar and image is left alone, because bind sets it on every
         * row.
         */
        fun unbind() {
            Applanga.setText(titleView, "")
            Applanga.setText(bodyView, "")
            Applanga.setText(dateView, "")
            itemView.setBackgroundColor(Color.TRANSPARENT)

            iconView.clear()
            iconView.setImageDrawable(null)
            avatarView.clearImage()
            avatarView.setDrawable(null)

            arrowButton.visibility = View.GONE

            itemView.setOnClickListener(null)
        }

        // Returns the first non-blank line of the formatted period.
        private fun Period.formatElapsedTime(): String {
            // A new formatter is built from the row's context on every call. An all-blank result
            // gives an empty string.
            val formatter = Utils.createTimeAgoFormatter(itemView.context)
            return toString(formatter)
                .split("\n")
                .firstOrNull { it.isNotBlank() }
                ?: ""
        }
    }
}
