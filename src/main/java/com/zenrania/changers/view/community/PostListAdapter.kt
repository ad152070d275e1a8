/*
 * Shows community posts in a RecyclerView, giving each post one of three card layouts: one with an
 * image, one with a web link preview, or plain text. getItemViewType picks the kind from the post,
 * and onCreateViewHolder inflates a shared card, fills its ViewStub with the matching contents
 * layout and builds the matching holder subclass. Each bind calls unbind() first, then bindPost,
 * which fills in the author, date, team mentions, text and counters and routes every tap to the
 * optional PostActionListener. The link-preview holder fetches its preview in a coroutine and
 * keeps the job so that a later unbind can cancel it.
 */
package com.zenrania.changers.view.community

import android.os.Build
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.PrecomputedTextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.clear
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.load
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Scale
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.community.CommunityUser
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter as Utils
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.LinkifyTransformationMethod
import com.zenrania.peek.PreviewCache
import com.zenrania.peek.model.WebsitePreview
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Period

class PostListAdapter : RecyclerView.Adapter<PostListAdapter.PostViewHolder>() {
    /**
     * Assigning a new list does not refresh the adapter here, so the caller must notify it after
     * replacing posts.
     */
    var posts: List<Post> = emptyList()

    /**
     * Like icons and the visibility of the more button both compare against this id, so every
     * change forces a full rebind of the visible rows.
     */
    var currentUserId: Long? = null
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }

    /**
     * Unlike currentUserId, changing this does not refresh anything; the new value only reaches
     * rows that are bound afterwards.
     */
    var isAdmin: Boolean = false
        private set

    fun setIsAdmin(isAdmin: Boolean) {
        this.isAdmin = isAdmin
    }

    var listener: PostActionListener? = null

    fun setPostActionListener(listener: PostActionListener?) {
        this.listener = listener
    }

    /**
     * unbind() runs first so that a recycled holder drops the text, images and click listeners of
     * the post it showed before. A null user id becomes Long.MIN_VALUE, so unless some user has
     * that id, no like matches and the more button appears only for admins.
     */
    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        holder.unbind()
        holder.bindPost(posts[position], currentUserId ?: Long.MIN_VALUE, isAdmin, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        // Text posts map to 0, which means there is no contents layout.
        val contentsLayoutRes = when(viewType) {
            TYPE_IMAGE -> R.layout.item_postlistcontents_previewimage
            TYPE_WEB_PREVIEW -> R.layout.item_postlistcontents_webpreview
            else -> 0
        }

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_postlist_card, parent, false)

        val stub : ViewStub = view.findViewById(R.id.item_postlist_contents)
        // The stub is inflated only for a real layout; for text posts it stays uninflated and adds
        // nothing to the card.
        stub.layoutResource = contentsLayoutRes
        if (contentsLayoutRes != 0) {
            stub.inflate()
        }

        // The holder subclass must match the layout inflated above, because each subclass looks up
        // view ids that exist only in its own contents layout.
        return when(viewType) {
            TYPE_IMAGE -> ImagePostViewHolder(view)
            TYPE_WEB_PREVIEW -> LinkPreviewViewHolder(view)
            else -> PostViewHolder(view)
        }
    }

    override fun getItemCount(): Int = posts.size

    /**
     * The order of the checks sets priority: a post with both an image and a URL in its text gets
     * TYPE_IMAGE, and a URL alone gets TYPE_WEB_PREVIEW.
     */
    override fun getItemViewType(position: Int): Int {
        val post = posts[position]
        return if (post.image != null) {
            TYPE_IMAGE
        } else if (Utils.isWebUrl(post.post)) {
            TYPE_WEB_PREVIEW
        } else {
            TYPE_TEXT
        }
    }

    interface PostActionListener {
        fun onCommentClick(post: Post)
        fun onLikeClick(post: Post)
        fun onMoreClick(post: Post, userId: Long, userIsAdmin: Boolean)
        fun onPostClick(post: Post)
        fun onUserClick(user: CommunityUser)
        fun onAvatarClick(user: CommunityUser)
        fun onImageLongClick(url: String)
        fun onLinkClick(url: String)
        fun onLinkLongClick(url: String)
    }

    /**
     * Base holder for every card. The subclasses call super.bindPost and super.unbind and then
     * handle their own contents view.
     */
    open class PostViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder builds its own Coil loader. It registers ImageDecoderDecoder on API 28 and
         * above and GifDecoder below that, so animated images can be decoded on both.
         */
        protected val imageLoader = ImageLoader.Builder(itemView.context)
            .componentRegistry {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder())
                } else {
                    add(GifDecoder())
                }
            }
            .build()

        open fun bindPost(item: Post, userId: Long, userIsAdmin: Boolean, listener: PostActionListener?) {
            avatar.setFallbackText(item.user.firstname)
            avatar.setImageUrl(item.user.image)

            // The author name is built by passing first and last name to the two-argument s_s
            // format string.
            Applanga.setText(
                username,
                Applanga.getStringNoDefaultValue(itemView.context, R.string.s_s,
                    item.user.firstname,
                    item.user.lastname
                )
            )

            val createdDate = DateTime(item.createdAt)
            val nowDate = DateTime.now()
            // The elapsed time runs from createdAt up to the moment of binding and is not updated
            // while the row stays on screen. When the formatted period spans several lines, only
            // the first non-blank line is kept, and the text is empty if there is none.
            val elapsed = Period(createdDate, nowDate)
            val elapsedDate = elapsed.toString(Utils.createTimeAgoFormatter(itemView.context)).split("\n").firstOrNull { !it.isBlank() } ?: ""

            // Team mentions are appended before the edited marker, so the marker always ends the
            // line.
            val dateAndTeamsText = appendEditedMarker(item, appendMentions(item, elapsedDate))
            Applanga.setText(
                dateAndTeams,
                Utils.toSpanned(dateAndTeamsText)
            )

            // The text layout is measured ahead of time with postText's own paint and locale-based
            // text direction. These params must match the TextView's settings for the precomputed
            // text to be accepted.
            Applanga.setText(
                postText,
                PrecomputedTextCompat.create(
                    item.post,
                    PrecomputedTextCompat.Params.Builder(postText.paint)
                        .setTextDirection(TextDirectionHeuristics.LOCALE)
                        .build()
                )
            )

            // Links are turned into spans at display time, and LinkMovementMethod makes those
            // spans clickable inside the TextView.
            postText.transformationMethod = LinkifyTransformationMethod()
            postText.movementMethod = LinkMovementMethod.getInstance()

            // The count and its plural noun are joined with s_s. For example, 3 likes gives the
            // formatted "3" followed by the plural_likes quantity string for 3.
            val likesString = Applanga.getStringNoDefaultValue(itemView.context, R.string.s_s,
                NumberFormatter.formatWholeNumber(item.likeCount),
                ApplangaStrings.getQuantityString(itemView.context, R.plurals.plural_likes, item.likeCount)
            )

            val commentsString = Applanga.getStringNoDefaultValue(itemView.context, R.string.s_s,
                NumberFormatter.formatWholeNumber(item.commentCount),
                ApplangaStrings.getQuantityString(itemView.context, R.plurals.plural_comment, item.commentCount)
            )

            Applanga.setText(likesCount, likesString)

            // The post counts as liked if its like flag is set or if any entry in likes belongs to
            // userId. A null likes list counts as no match.
            val likesDrawableRes = if (item.like
                || item.likes?.any { it.user.id == userId } == true) {
                R.drawable.star_likes
            } else {
                R.drawable.star_no_likes
            }
            likesIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, likesDrawableRes))

            val onLikeClick = object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onLikeClick(item)
                }
            }
            val onCommentClick = object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onCommentClick(item)
                }
            }
            likesIcon.setOnClickListener(onLikeClick)
            likesCount.setOnClickListener(onLikeClick)

            Applanga.setText(commentsCount, commentsString)
            commentsIcon.setImageDrawable(
                ContextCompat.getDrawable(itemView.context,
                    if (item.comment) {
                        R.drawable.comment
                    } else {
                        R.drawable.no_comment
                    }
                )
            )


            // The line count is only known after layout, so the read-more check is deferred to the
            // next draw.
            observeTextDraw()

            commentsCount.setOnClickListener(onCommentClick)
            commentsIcon.setOnClickListener(onCommentClick)

            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onPostClick(item)
                }
            })

            postText.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onPostClick(item)
                }
            })

            moreButton.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onMoreClick(item, userId, userIsAdmin)
                }
            })

            avatar.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onAvatarClick(item.user)
                }
            })

            username.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onUserClick(item.user)
                }
            })

            // Only the post's author or an admin sees the more button.
            moreButton.visibility = if (item.user.id == userId || userIsAdmin) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * Each team name is appended through the s_bullet_s format with a single space as its
         * first argument. With no team names, the text comes back unchanged.
         */
        private fun appendMentions(item: Post, originalText: String): String {
            var modifiedText = originalText
            if(item.teamNames.isNotEmpty()) {
                val mentions = StringBuilder(modifiedText)
                item.teamNames.forEachIndexed { _, name ->
                    mentions.append(
                        Applanga.getStringNoDefaultValue(itemView.context, R.string.s_bullet_s,
                            " ",
                            name
                        )
                    )
                }

                modifiedText = mentions.toString()
            }

            return modifiedText
        }

        /**
         * The marker is added only when updatedAt is strictly after createdAt, so a post whose two
         * timestamps are equal is not shown as edited.
         */
        private fun appendEditedMarker(item: Post, originalText: String): String {
            var modifiedText = originalText
            if(DateTime(item.createdAt).isBefore(DateTime(item.updatedAt))) {
                modifiedText = Applanga.getStringNoDefaultValue(itemView.context, R.string.s_bullet_s,
                    originalText,
                    ApplangaStrings.getString(itemView.context, R.string.post_edited)
                )
            }

            return modifiedText
        }

        /**
         * Registers a one-shot draw listener. On the first draw it posts a runnable, so the line
         * count is read after layout has settled. The runnable compares lineCount with maxLines,
         * shows or hides the read-more view, and removes the listener. invalidate() makes sure a
         * draw happens even if nothing else changes.
         */
        private fun observeTextDraw() {
            val listener = object: ViewTreeObserver.OnDrawListener {
                override fun onDraw() {
                    val drawListener = this
                    postText.post(object: Runnable {
                        override fun run() {
                            val isReadMoreNeeded = postText.lineCount > postText.maxLines
                            if (isReadMoreNeeded) {
                                Applanga.setText(readMoreView, ApplangaStrings.getString(itemView.context, R.string.community_post_read_more))
                            }

                            readMoreView.visibility = if(isReadMoreNeeded) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                            // The listener removes itself after one check, so each bind performs
                            // exactly one read-more evaluation.
                            postText.viewTreeObserver.removeOnDrawListener(drawListener)
                        }
                    })
                }
            }

            postText.viewTreeObserver.addOnDrawListener(listener)
            postText.invalidate()
        }

        /**
         * These lookups run when the holder is constructed, after imageLoader, because Kotlin
         * property initializers run in declaration order. That is before any bindPost call.
         */
        private val username: TextView = itemView.findViewById(R.id.item_postlist_username)
        private val dateAndTeams: TextView = itemView.findViewById(R.id.item_postlist_dateAndTeams)
        private val postText: TextView = itemView.findViewById(R.id.item_postlist_postText)
        private val likesCount: TextView = itemView.findViewById(R.id.item_postlist_likes)
        private val likesIcon: ImageView = itemView.findViewById(R.id.item_postlist_likesIcon)
        private val commentsCount: TextView = itemView.findViewById(R.id.item_postlist_comments)
        private val commentsIcon: ImageView = itemView.findViewById(R.id.item_postlist_commentsIcon)
        private val avatar: AvatarView = itemView.findViewById(R.id.item_postlist_userpicture)
        private val moreButton: ImageView = itemView.findViewById(R.id.item_postlist_more)
        private val readMoreView: TextView = itemView.findViewById(R.id.item_postlist_readMore)

        /**
         * Clears all visible content and most click handlers. The handlers on avatar, username and
         * postText are not cleared here; each bindPost replaces them.
         */
        open fun unbind() {
            Applanga.setText(username, "")
            Applanga.setText(dateAndTeams, "")
            Applanga.setText(postText, "")
            Applanga.setText(likesCount, "")
            Applanga.setText(commentsCount, "")
            avatar.clearImage()
            likesIcon.setImageDrawable(null)
            commentsIcon.setImageDrawable(null)
            itemView.setOnClickListener(null)
            moreButton.setOnClickListener(null)
            commentsIcon.setOnClickListener(null)
            commentsCount.setOnClickListener(null)
            likesIcon.setOnClickListener(null)
            likesCount.setOnClickListener(null)
        }
    }

    /**
     * Holder for cards that show the post's own image. It fills the view with a placeholder while
     * loading, opens the post on tap, and reports the image URL on long press.
     */
    class ImagePostViewHolder constructor(itemView: View): PostViewHolder(itemView) {
        override fun bindPost(item: Post, userId: Long, userIsAdmin: Boolean, listener: PostActionListener?) {
            super.bindPost(item, userId, userIsAdmin, listener)

            imageView.load(item.image, imageLoader) {
                scale(Scale.FILL)
                placeholder(R.drawable.post_placeholder)
            }

            imageView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onPostClick(item)
                }
            })

            imageView.setOnLongClickListener(object: View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val image = item.image
                    // When there is no image, the long press returns false, so it is not consumed
                    // and falls through to the normal handling.
                    if (image != null) {
                        listener?.onImageLongClick(image)
                        return true
                    }

                    return false
                }
            })
        }

        /**
         * The image click listener is not cleared here, because the next bindPost overwrites it.
         */
        override fun unbind() {
            super.unbind()

            imageView.setImageDrawable(null)
            imageView.setOnLongClickListener(null)
        }

        private val imageView: ImageView = itemView.findViewById(R.id.item_postlistcontents_postImagePreview)
    }

    /**
     * Holder that adds the post image to the base card, loading it with the shared loader and no
     * scale or placeholder options.
     */
    class ImageOnlyViewHolder constructor(itemView: View): PostViewHolder(itemView) {
        override fun bindPost(item: Post, userId: Long, userIsAdmin: Boolean, listener: PostActionListener?) {
            super.bindPost(item, userId, userIsAdmin, listener)

            imageView.load(item.image, imageLoader)
        }

        override fun unbind() {
            super.unbind()

            imageView.setImageDrawable(null)
        }

        private val imageView: ImageView = itemView.findViewById(R.id.item_postlist_contents)
    }

    class LinkPreviewViewHolder(itemView: View) : PostViewHolder(itemView) {
        /**
         * Kept so that unbind() can cancel a preview fetch that is still pending, and dispose an
         * image load that is still pending.
         */
        private var previewJob: Deferred<*>? = null
        private var activeRequest: Disposable? = null

        override fun bindPost(
            item: Post,
            userId: Long,
            userIsAdmin: Boolean,
            listener: PostActionListener?
        ) {
            super.bindPost(item, userId, userIsAdmin, listener)

            bindLinkPreview(item, listener)
        }

        private fun bindLinkPreview(item: Post, listener: PostActionListener?) {
            // Only the first URL found in the post text is previewed. If there is none, the
            // contents container is hidden.
            val urlMatcher = Patterns.WEB_URL.matcher(item.post)
            if (urlMatcher.find()) {
                showLoading()

                // UNDISPATCHED starts the coroutine right away inside bindPost, up to its first
                // suspension. The async child inherits the Main dispatcher, so the fetch runs in
                // that context unless getPreview switches threads itself. Because GlobalScope is
                // not tied to any lifecycle, the cancel in unbind() is the only thing that stops
                // it.
                GlobalScope.launch(Dispatchers.Main, start = CoroutineStart.UNDISPATCHED) {
                    // If the first capture group is null, the coroutine ends and the loading title
                    // stays as it is.
                    val url = urlMatcher.group(1) ?: return@launch
                    val previewJob = async { PreviewCache.getPreview(url) }
                    // Stored before awaiting so unbind() can cancel a pending load
                    this@LinkPreviewViewHolder.previewJob = previewJob
                    val previewResult = previewJob.await()

                    // A null preview hides the whole contents area instead of leaving the loading
                    // text visible.
                    if (previewResult != null) {
                        renderPreview(previewResult, listener)
                    } else {
                        hideContainer()
                    }
                }
            } else {
                container.visibility = View.GONE
            }
        }

        private fun showLoading() {
            Applanga.setText(titleView, Utils.toSpanned(ApplangaStrings.getString(itemView.context, R.string.loading_preview)))
        }

        private fun hideContainer() {
            container.visibility = View.GONE
        }

        private fun renderPreview(websitePreview: WebsitePreview, listener: PostActionListener?) {
            if (itemView.context == null) {
                return
            }

            container.visibility = View.VISIBLE

            // The description view is shown only when the description has non-blank text, so an
            // empty preview does not leave a gap.
            val descriptionIsVisible = if (!websitePreview.description.isBlank()) {
                Applanga.setText(descriptionView, websitePreview.description)
                View.VISIBLE
            } else {
                View.GONE
            }

            descriptionView.visibility = descriptionIsVisible
            imageView.visibility = View.VISIBLE


            // A blank title falls back to the preview's URL, so the title line always has text.
            val titleText = if (!websitePreview.title.isBlank()) {
                websitePreview.title
            } else {
                websitePreview.url
            }
            Applanga.setText(titleView, titleText)

            var imgRequest: Disposable? = null
            // A non-empty picture is loaded with a placeholder. Its Disposable is stored in
            // activeRequest so that unbind() can dispose it.
            if (!TextUtils.isEmpty(websitePreview.picture)) {
                imageView.visibility = View.VISIBLE
                imgRequest = imageView.load(websitePreview.picture, imageLoader) {
                    placeholder(R.drawable.post_placeholder)
                    listener(object: ImageRequest.Listener {
                        override fun onError(request: ImageRequest, throwable: Throwable) {
                            // Noop
                        }

                        override fun onStart(request: ImageRequest) {
                            // Noop
                        }

                        override fun onCancel(request: ImageRequest) {
                            // Noop
                        }

                        override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                            // Noop
                        }
                    })
                }
            } else {
                imageView.visibility = View.GONE
            }

            activeRequest = imgRequest

            // For any non-null picture, the URL is logged and also loaded into imageView with the
            // holder's loader.
            websitePreview.picture?.let {
                imageView.load(it, imageLoader)
                AppLogger.logRaw(PostListAdapter::class.simpleName, "Loading image from: $it")
            }

            // A tap reports the preview URL. The long-press handler returns true, so the press is
            // consumed and not passed on.
            container.setOnClickListener {
                listener?.onLinkClick(websitePreview.url)
            }

            container.setOnLongClickListener {
                listener?.onLinkLongClick(websitePreview.url)
                true
            }
        }

        /**
         * Cancelling a preview job that has not finished makes the waiting await() throw. Neither
         * renderPreview nor hideContainer then runs, so a late result cannot fill a holder that is
         * already showing another post.
         */
        override fun unbind() {
            super.unbind()

            Applanga.setText(titleView, "")
            Applanga.setText(descriptionView, "")
            imageView.clear()
            container.setOnClickListener(null)

            previewJob?.takeIf { !it.isCompleted }?.cancel()
            activeRequest?.dispose()
        }

        private val container: View = itemView.findViewById(R.id.item_postlist_contents)
        private val titleView: TextView = itemView.findViewById(R.id.item_postlist_linkPreviewTitle)
        private val descriptionView: TextView = itemView.findViewById(R.id.item_postlist_linkPreviewDescription)
        private val imageView: ImageView = itemView.findViewById(R.id.item_postlist_linkPreviewImage)
    }

    companion object {
        /**
         * Exposes the single shared DIFF_CALLBACK instance for callers that diff post lists.
         */
        val diffCallback: DiffUtil.ItemCallback<Post>
            get() {
                return DIFF_CALLBACK
            }

        private val DIFF_CALLBACK = object: DiffUtil.ItemCallback<Post>() {
            // Posts with the same id count as the same row even if their contents changed.
            override fun areItemsTheSame(oldItem: Post, newItem: Post): Boolean {
                return oldItem.id == newItem.id
            }

            // Relies on Post equality. If any compared field differs, DiffUtil treats the row as
            // changed and binds it again.
            override fun areContentsTheSame(oldItem: Post, newItem: Post): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * getItemViewType only ever returns TYPE_TEXT, TYPE_IMAGE or TYPE_WEB_PREVIEW, and
         * onCreateViewHolder switches on those same values.
         */
        private const val TYPE_TEXT = 0
        private const val TYPE_IMAGE = 1
        private const val TYPE_UNUSED = 2
        private const val TYPE_WEB_PREVIEW = 3
    }
}
