/*
 * Shows community comments in a RecyclerView, with one of two row layouts per comment: plain text,
 * or text plus a web page preview when the comment text passes a URL check. The adapter holds the
 * comment list, the current user's id, the admin flag and a highlighted comment id. Changing the
 * list, the id or the admin flag rebinds every row. Each holder fills the name, avatar, relative
 * date, likes and more button from one comment and forwards clicks to the shared CommentListener.
 * Preview rows start a coroutine on each bind that fetches a preview from PreviewCache and drops
 * the result if the holder has been rebound since.
 */
package com.zenrania.changers.view.community

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.request.ImageRequest
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.web.community.ICommunityApi
import com.zenrania.changers.localization.ApplangaStrings.getQuantityString
import com.zenrania.changers.localization.ApplangaStrings.getString
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter as Utils
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.LinkifyTransformationMethod
import com.zenrania.changers.view.shared.ViewUtils
import com.zenrania.peek.PreviewCache
import com.zenrania.peek.model.WebsitePreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Period

class CommentAdapter : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    companion object {
        /**
         * View type values returned by getItemViewType and read back in onCreateViewHolder; any
         * value other than TYPE_WEB_PREVIEW gets the plain text holder.
         */
        private const val TYPE_TEXT = 0
        private const val TYPE_WEB_PREVIEW = 1
    }

    /**
     * Compared with each comment's id during bind. It has no setter, so changing it only takes
     * effect when rows are bound again.
     */
    var highlightedId: Long? = null
    /**
     * Handed to holders when they are created, so holders created before this is set keep a null
     * listener and their clicks do nothing.
     */
    var listener: CommentListener? = null
    var currentUserIsAdmin: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Long.MIN_VALUE stands for "no user". Holders read this value when they are bound. The setter
     * rebinds every row so that bind() gets the new id.
     */
    var currentUserId: Long = Long.MIN_VALUE
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Assigning a new list rebinds every row. Changing the contents of the same list in place does
     * not notify the adapter.
     */
    var comments: MutableList<ICommunityApi.Comment> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(viewHolder: CommentViewHolder, position: Int) {
        // getOrNull skips binding when the position is outside the list instead of throwing.
        comments.getOrNull(position)?.let {
            viewHolder.bind(it, currentUserId)
            // Only the last row hides its divider: with 3 comments lastIndex is 2, so row 2 hides
            // it and rows 0 and 1 show it. Both branches are set on every bind because a recycled
            // holder keeps its old divider state.
            if (position == comments.lastIndex) viewHolder.hideDivider() else viewHolder.showDivider()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        // The preview container starts visible and is hidden only for plain text rows.
        val previewLayout: FrameLayout = itemView.findViewById<FrameLayout>(R.id.item_comment_preview_layout).apply { visibility = View.VISIBLE }

        return when (viewType) {
            TYPE_WEB_PREVIEW -> {
                // The stub is inflated before the holder is constructed, so the holder's
                // findViewById lookups run on the inflated preview views.
                val stub: ViewStub = itemView.findViewById<ViewStub>(R.id.item_comment_preview).apply {
                    layoutResource = R.layout.item_comment_webpreview
                }
                stub.inflate()
                WebPreviewViewHolder(itemView, currentUserId, currentUserIsAdmin, listener)
            }
            else -> {
                previewLayout.visibility = View.GONE
                CommentViewHolder(itemView, currentUserId, currentUserIsAdmin, listener)
            }
        }
    }

    override fun getItemCount() = comments.size

    override fun getItemViewType(position: Int): Int {
        // Indexes the list directly, so it relies on RecyclerView passing a position below
        // getItemCount.
        val item = comments[position]

        return when {
            Utils.isWebUrl(item.text) -> TYPE_WEB_PREVIEW
            else -> TYPE_TEXT
        }
    }

    interface CommentListener {

        fun onLinkClick(url: String)
        fun onLinkLongClick(url: String)
        fun onCommentClick(comment: ICommunityApi.Comment, adapterPosition: Int)
        fun onMoreClick(comment: ICommunityApi.Comment, currentUserId: Long, currentUserIsAdmin: Boolean)
    }

    /**
     * The constructor's user id and admin flag are stored per holder, but bind reads the adapter's
     * current values through this@CommentAdapter.
     */
    open inner class CommentViewHolder(itemView: View, private val currentUserId: Long, private val currentUserIsAdmin : Boolean, val listener: CommentListener?) : RecyclerView.ViewHolder(itemView) {

        protected val avatar: AvatarView = itemView.findViewById(R.id.item_comment_userpicture)
        private val username: TextView = itemView.findViewById(R.id.item_comment_username)
        val date: TextView = itemView.findViewById(R.id.item_comment_date)
        val text: TextView = itemView.findViewById(R.id.item_comment_text)

        private val likeIcon: ImageView = itemView.findViewById(R.id.item_comment_likeIcon)
        private val likes: TextView = itemView.findViewById(R.id.item_comment_likes)

        private val divider: View = itemView.findViewById(R.id.item_comment_divider)

        protected val moreButton: ImageView = itemView.findViewById(R.id.item_comment_more)

        /**
         * userId is the adapter's currentUserId as passed by onBindViewHolder, and it decides
         * whether the more button is shown.
         */
        open fun bind(item: ICommunityApi.Comment, userId: Long?) {
            Applanga.setText(text, item.text)
            text.transformationMethod = LinkifyTransformationMethod()
            text.movementMethod = (LinkMovementMethod.getInstance())
            Applanga.setText(
                username,
                Applanga.getStringNoDefaultValue(
                    itemView.context,
                    R.string.s_s,
                    item.user.firstname,
                    item.user.lastname
                )
            )
            avatar.setFallbackText(item.user.firstname)
            avatar.setImageUrl(item.user.image)

            // Only the first non-blank line of the elapsed time is shown
            Applanga.setText(
                date,
                Utils.createTimeAgoFormatter(itemView.context)
                    .print(Period(item.updatedAt, DateTime.now()))
                    .split("\n")
                    .filterNot { it.trim().isBlank() }
                    .firstOrNull() ?: ""
            )

            Applanga.setText(
                likes,
                Applanga.getStringNoDefaultValue(
                    itemView.context,
                    R.string.s_s,
                    NumberFormatter.formatWholeNumber(item.likeCount),
                    getQuantityString(itemView.context, R.plurals.plural_likes, item.likeCount)
                )
            )
            // Only an explicit true shows the liked star; false and null both show the empty one.
            likeIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, if (item.like == true) R.drawable.star_likes else R.drawable.star_no_likes))

            // adapterPosition is read when the click happens, not when the row is bound, so it
            // follows later moves of the row.
            val onClickListener = View.OnClickListener { listener?.onCommentClick(item, adapterPosition) }
            likeIcon.setOnClickListener(onClickListener)
            likes.setOnClickListener(onClickListener)
            moreButton.setOnClickListener { listener?.onMoreClick(item, this@CommentAdapter.currentUserId, this@CommentAdapter.currentUserIsAdmin) }
            // For example, if the current user is 42, a comment by user 42 shows the button. A
            // comment by user 7 hides it unless the adapter's admin flag is set. The default
            // Long.MIN_VALUE matches no ordinary user id.
            moreButton.visibility = if (userId == item.user.id || this@CommentAdapter.currentUserIsAdmin) View.VISIBLE else View.GONE

            // Highlight the comment whose id matches the adapter's highlighted id
            itemView.setBackgroundColor(
                with(highlightedId) {
                    // Both the null case and a non-matching id reset the background, so a recycled
                    // row that was highlighted loses its color.
                    when (this) {
                        null -> Color.TRANSPARENT
                        item.id -> ViewUtils.getHighlightColor(itemView.context)
                        else -> Color.TRANSPARENT
                    }
                }
            )
        }

        /**
         * Clears every field that bind fills, including the avatar image and the more button's
         * drawable.
         */
        open fun unbind() {
            avatar.clearImage()
            Applanga.setText(username, "")
            Applanga.setText(date, "")
            Applanga.setText(text, "")
            likeIcon.setImageDrawable(null)
            Applanga.setText(likes, "")
            moreButton.setImageDrawable(null)
        }

        fun hideDivider() {
            divider.visibility = View.GONE
        }

        fun showDivider() {
            divider.visibility = View.VISIBLE
        }
    }

    /**
     * Reuses the parent's binding for the comment fields and adds the link preview on top.
     */
    inner class WebPreviewViewHolder(itemView: View, currentUserId: Long, currentUserIsAdmin : Boolean, listener: CommentListener?) : CommentViewHolder(itemView, currentUserId, currentUserIsAdmin, listener) {

        private val previewLayout: FrameLayout = itemView.findViewById(R.id.item_comment_preview_layout)
        private val previewTitle: TextView = itemView.findViewById(R.id.item_comment_linkPreviewTitle)
        private val previewDescription: TextView = itemView.findViewById(R.id.item_comment_linkPreviewDescription)
        private val previewImage: ImageView = itemView.findViewById(R.id.item_comment_linkPreviewImage)
        /**
         * Records which comment the holder was last bound to. loadPreview's coroutine compares it
         * by identity before drawing a result.
         */
        private var previewItem: ICommunityApi.Comment? = null

        override fun bind(item: ICommunityApi.Comment, userId: Long?) {
            super.bind(item, userId)
            loadPreview(item, listener)
        }

        /**
         * Hides the whole preview area together with the description and image, and loads the
         * error text into the title. The next showPreviewLoading makes the area visible again.
         */
        private fun showPreviewError() {
            previewLayout.visibility = View.GONE
            Applanga.setText(previewTitle, Utils.toSpanned(getString(itemView.context, R.string.cannot_load_webpage_preview)))
            previewDescription.visibility = View.GONE
            previewImage.visibility = View.GONE
        }

        private fun showPreviewLoading() {
            previewLayout.visibility = View.VISIBLE
            Applanga.setText(previewTitle, Utils.toSpanned(getString(itemView.context, R.string.loading_preview)))
        }

        private fun showPreviewContent(data: WebsitePreview, listener: CommentListener?) {
            if (itemView.context == null) return
            // Description and image are shown again here because showPreviewError may have hidden
            // them on an earlier bind of this holder.
            previewDescription.visibility = View.VISIBLE
            previewImage.visibility = View.VISIBLE

            Applanga.setText(previewTitle, data.title)
            Applanga.setText(previewDescription, data.description)

            // A preview without a picture starts no image request.
            data.picture?.let {
                val context = previewImage.context
                coil.Coil.imageLoader(context).enqueue(
                    ImageRequest.Builder(context)
                        .data(it)
                        .target(previewImage)
                        .placeholder(R.drawable.post_placeholder)
                        .crossfade(true)
                        .build()
                )
                AppLogger.logRaw(ImageView::class.java.simpleName, "Loading image from: $it")
            }

            previewLayout.setOnClickListener { listener?.onLinkClick(data.url) }
            // Returning true consumes the long click, so no ordinary click follows it.
            previewLayout.setOnLongClickListener { listener?.onLinkLongClick(data.url); true }
        }

        private fun loadPreview(item: ICommunityApi.Comment, listener: CommentListener?) {
            // Patterns.WEB_URL is matched against the whole comment text, and only the first match
            // found is used.
            val matcher = Patterns.WEB_URL.matcher(item.text)
            previewItem = item

            if (matcher.find()) {
                // The coroutine runs on the main thread, so the view updates before and after the
                // fetch happen on the UI thread.
                GlobalScope.launch(Dispatchers.Main) {
                    showPreviewLoading()

                    // If group 1 of the match is null, the coroutine stops after showing the
                    // loading state.
                    val result = matcher.group(1) ?: return@launch

                    val preview = PreviewCache.getPreview(result)
                    // A result for a comment this holder no longer shows is dropped.
                    if (previewItem !== item) return@launch

                    // A null preview from the cache is treated as a failure and shows the error
                    // state.
                    preview?.let {
                        showPreviewContent(it, listener)
                    } ?: showPreviewError()
                }

            } else previewLayout.visibility = View.GONE
        }
    }
}
