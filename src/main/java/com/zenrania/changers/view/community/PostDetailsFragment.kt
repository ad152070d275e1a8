/*
 * Shows one community post with its comments, and lets the user like, edit or delete the post and
 * write, edit, like or delete comments. The arguments built by newInstance carry the post id,
 * whether to open the keyboard, and an optional comment to highlight and scroll to. Once the views
 * exist, loadProfile reads the user's profile. Its callback fetches the post through
 * CommunityApiService and loads every comment page on a background coroutine, and results are
 * drawn only while the fragment is resumed. The comment input's tag holds the comment being
 * edited, which decides whether the send button creates or edits a comment; resetCommentInput
 * clears it. Edit and delete choices come back from EditDeleteDialog through the
 * EditDeleteListener methods.
 */
package com.zenrania.changers.view.community

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.R
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.community.ICommunityApi.Comment
import com.zenrania.changers.data.web.community.ICommunityApi.EditCommentData
import com.zenrania.changers.data.web.community.ICommunityApi.LikeData
import com.zenrania.changers.data.web.community.ICommunityApi.ListCommentsResponse
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.community.CommunityUser
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.community.CommunityApiService
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.community.CommentAdapter.CommentListener
import com.zenrania.changers.view.community.PostListAdapter.ImageOnlyViewHolder
import com.zenrania.changers.view.community.PostListAdapter.PostActionListener
import com.zenrania.changers.view.community.PostListAdapter.PostViewHolder
import com.zenrania.changers.view.community.PostListAdapter.LinkPreviewViewHolder as WebPreviewViewHolder
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.SimpleTextWatcher
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.android.synthetic.main.fragment_post_details.*
import kotlinx.android.synthetic.main.item_postlist.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostDetailsFragment : ChallengeBaseFragment(), EditDeleteDialog.EditDeleteListener {

    /**
     * Last post fetched from the server, set by loadPostForProfile; loadProfile reads it only
     * after an isInitialized check.
     */
    private lateinit var post: Post
    /**
     * Read from the arguments in onCreate; the API calls below unwrap it with !!, so it must be
     * set before any loading starts.
     */
    private var postId: Long? = null
    private var openKeyboard: Boolean = false
    /**
     * Comment to highlight and scroll to; null when the arguments carry no comment id.
     */
    private var commentId: Long? = null
    private lateinit var commentsAdapter: CommentAdapter
    /**
     * Holder for the inflated post item, replaced by inflatePostContent on every redraw so its
     * type matches the content layout.
     */
    private lateinit var viewHolder: PostViewHolder

    private val communityService: CommunityApiService =
        CommunityApiService(EntityIdStore)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        postId = arguments?.getLong(KEY_POST_ID)
        openKeyboard = arguments?.getBoolean(KEY_OPEN_KEYBOARD) ?: false

        // getLong returns 0 for a missing key, so containsKey keeps "no comment" as null rather
        // than id 0.
        commentId = if (arguments != null && (arguments?.containsKey(KEY_COMMENT_ID)!!)) {
            arguments?.getLong(KEY_COMMENT_ID)
        } else {
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_post_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupComments(view)
        setupCommentInput()
        // ADJUST_RESIZE makes the window shrink when the keyboard appears, so the comment input
        // stays in view.
        configureSoftInputMode()
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard so it does not stay open once the screen is no longer visible.
        hideKeyboard()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so commentsAdapter and the views already exist when the
        // profile callback uses them.
        loadProfile()
    }

    // Loads all comments page by page; returns 0 on success and -1 once a page failed four times
    private fun fetchCommentsPage(offset: Int, out: MutableList<Comment>): Int {
        // Each recursive call has its own counter, so retries are counted per page; an
        // unsuccessful response and a thrown exception count alike.
        var failCount = 0

        do {
            try {
                // execute() blocks, so this must run off the main thread, as loadComments arranges
                // with Dispatchers.IO.
                val response = communityService.listComments(postId!!, offset = offset).execute()
                val body = response.body()
                if (response.isSuccessful && body != null && body.isSuccess) {
                    val commentsResponse = body.data as ListCommentsResponse
                    out.addAll(commentsResponse.comments)
                    // The next offset is the number already loaded: with total 45 and pages of 20,
                    // calls run at offsets 0, 20 and 40 and stop once out holds 45.
                    return if (commentsResponse.total > out.size) {
                        fetchCommentsPage(out.size, out)
                    } else {
                        0
                    }
                }
            } catch (e: Exception) {
            }
        } while (++failCount <= 3)
        return -1
    }

    private fun scrollToCommentId(comments: List<Comment>) {
        commentId ?: return
        // The index in the loaded list equals the adapter position, because showComments hands the
        // adapter the same list in the same order.
        val commentIndex = comments.indexOfFirst { it.id == commentId }

        if (commentIndex < 0) {
            return
        }

        // The scroll runs one second later, after the list has been given its items and made
        // visible.
        fragment_postdetails_commentsRecyclerView.postDelayed(
            {
                fragment_postdetails_commentsRecyclerView.smoothScrollToPosition(commentIndex)
            },
            1000,
        )
    }

    private fun focusCommentInput() {
        // The input takes focus before the keyboard request below, so typed text goes into it.
        fragment_postdetails_newCommentEditText.requestFocus()
        fragment_postdetails_newCommentEditText.requestFocusFromTouch()
        (lifecycleActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.SHOW_IMPLICIT
            )
    }

    private fun configureSoftInputMode() {
        lifecycleActivity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    private fun showDeletePostDialog(post: Post) {
        // Without an activity no dialog is shown.
        val activity: Activity = lifecycleActivity ?: return

        AlertDialog.Builder(
            ContextThemeWrapper(activity, R.style.AppTheme_AlertDialogStyle)
        )
            .setTitle(ApplangaStrings.getString(activity, R.string.dialog_delete_post_title))
            .setMessage(ApplangaStrings.getString(activity, R.string.dialog_cannot_undo))
            .setPositiveButton(ApplangaStrings.getString(activity, R.string.action_delete)) { di, _ ->
                fragment_postdetails_progressBar.visibility = View.VISIBLE
                // The progress bar stays visible while the delete runs; on success the activity
                // reports RESULT_OK to its caller and closes. The dialog is dismissed right after
                // the request starts.
                communityService.deletePost(
                    post.id,
                    callback = object : BaseCallback<Unit>() {
                        override fun onSuccess(result: Unit) {
                            lifecycleActivity?.setResult(Activity.RESULT_OK)
                            lifecycleActivity?.finish()
                        }
                    })

                di.dismiss()
            }
            .setNegativeButton(
                ApplangaStrings.getString(activity, R.string.dialog_cancel),
                PostDeleteDismissListener
            )
            .show()
    }

    override fun onEditPost(post: Post) {
        val activity: Activity = lifecycleActivity ?: return
        // Opens the post editor; the result returns to this fragment under request code 1013.
        startActivityForResult(EditPostActivity.createIntent(activity, post), 1013)
    }

    override fun onDeletePost(post: Post) {
        showDeletePostDialog(post)
    }

    override fun onEditComment(comment: Comment) {
        // Switches the input into edit mode: the button reads Save, the text is prefilled, and the
        // tag records the comment so the send click edits it instead of creating a new one.
        fragment_postdetails_newCommentPost.text = ApplangaStrings.getString(context, R.string.action_save)
        fragment_postdetails_newCommentEditText.setText(comment.text)
        // Posted so the cursor is moved to the end after setText has taken effect.
        fragment_postdetails_newCommentEditText.post {
            fragment_postdetails_newCommentEditText.setSelection(
                fragment_postdetails_newCommentEditText.text?.length ?: 0
            )
        }
        fragment_postdetails_newCommentEditText.tag = comment

        focusCommentInput()
    }

    override fun onDeleteComment(comment: Comment) {
        // Without a context no dialog is shown.
        val context: Context = context ?: return

        AlertDialog.Builder(
            ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)
        )
            .setTitle(ApplangaStrings.getString(context, R.string.dialog_delete_comment_title))
            .setMessage(ApplangaStrings.getString(context, R.string.dialog_cannot_undo))
            .setPositiveButton(ApplangaStrings.getString(context, R.string.action_delete)) { di, _ ->
                communityService.deleteComment(
                    comment.id,
                    callback = object : BaseCallback<Unit>() {
                        override fun onSuccess(result: Unit) {
                            // The whole list is fetched again rather than one row being removed,
                            // so rows and counts come from the server.
                            loadComments()
                        }
                    })

                di.dismiss()
            }
            .setNegativeButton(
                ApplangaStrings.getString(context, R.string.dialog_cancel),
                CommentDeleteDismissListener
            )
            .show()
    }

    private fun showPostActionsDialog(
        post: Post?,
        comment: Comment?,
        currentUserId: Long,
        currentUserIsAdmin: Boolean
    ) {
        // The same dialog serves posts and comments; the callers pass exactly one of post or
        // comment, with the other null.
        val dialog = EditDeleteDialog.newInstance(post, comment, currentUserId, currentUserIsAdmin)
        fragmentManager?.let {
            dialog.show(it, EditDeleteDialog::class.java.simpleName)
        }
        // Makes this fragment, which implements EditDeleteListener, the dialog's target. The
        // dialog is shown only when a fragment manager is present.
        dialog.setTargetFragment(this@PostDetailsFragment, 1300)
    }

    private fun updatePostView(post: Post, profile: Profile) {
        // Stops when no context is available; by then the post layout has already been emptied.
        if (!inflatePostContent(post)) {
            return
        }

        item_postlist_postText.text = post.post
        // The detail screen shows the full post text, with no line limit and no ellipsis.
        item_postlist_postText.maxLines = Int.MAX_VALUE
        item_postlist_postText.ellipsize = null

        viewHolder.bindPost(
            post, profile.user.id, profile.user.isAdmin ?: false,
            object : PostActionListener {
                override fun onLikeClick(post: Post) {
                    communityService.likePost(
                        postId!!,
                        callback = object : BaseCallback<LikeData>() {
                            override fun onSuccess(result: LikeData) {
                                // Applies the like locally: like true adds one and false removes
                                // one, e.g. 7 becomes 8 on a like. The post is then fetched again,
                                // and that result replaces this copy and redraws the view.
                                this@PostDetailsFragment.post = this@PostDetailsFragment.post.copy(
                                    like = result.like,
                                    likeCount = this@PostDetailsFragment.post.likeCount + (if (result.like) 1 else -1)
                                )
                                loadPostForProfile(profile)
                            }
                        })
                }

                override fun onCommentClick(post: Post) {
                    focusCommentInput()
                }

                override fun onPostClick(post: Post) {
                }

                override fun onUserClick(user: CommunityUser) {
                    showCompetitorDialog(user)
                }

                override fun onAvatarClick(user: CommunityUser) {
                    showCompetitorDialog(user)
                }

                override fun onMoreClick(post: Post, userId: Long, userIsAdmin: Boolean) {
                    showPostActionsDialog(post, null, userId, userIsAdmin)
                }

                override fun onLinkClick(url: String) {
                    lifecycleActivity?.let { ViewUtils.openUrl(it, url) }
                }

                override fun onLinkLongClick(url: String) {
                }

                override fun onImageLongClick(url: String) {
                }

                private fun showCompetitorDialog(user: CommunityUser) {
                    val competitor = Competitor(
                        id = user.id,
                        firstname = user.firstname,
                        image = user.image,
                        isCommunityUser = true
                    )
                    val dialog = AboutUserFragment.newInstance(competitor)
                    dialog.show(childFragmentManager, AboutUserFragment::class.simpleName)
                }
            })

        // Runs on every redraw, including the one that follows a like, while openKeyboard is true.
        if (openKeyboard) {
            focusCommentInput()
        }

        // The interactions row is hidden when the post has no likes and no comments.
        fragment_postdetails_interactions.visibility =
            if (post.likeCount > 0 || post.commentCount > 0) View.VISIBLE else View.GONE

        // One params object is shared by every like avatar: a square of
        // community_likes_avatar_size, centred vertically, with a 10 dp right margin (0 without a
        // context).
        val likeAvatarLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        val avatarSizeInPx =
            fragment_postdetails_interactions.resources.getDimension(R.dimen.community_likes_avatar_size).toInt()
        likeAvatarLayoutParams.height = avatarSizeInPx
        likeAvatarLayoutParams.width = avatarSizeInPx
        likeAvatarLayoutParams.setMargins(0, 0, context?.let { ViewUtils.dpToPx(it, 10) } ?: 0, 0)
        likeAvatarLayoutParams.gravity = Gravity.CENTER_VERTICAL

        // Cleared first so that redraws do not stack avatars; only likers with an image get an
        // avatar.
        fragment_postdetails_interactions.removeAllViews()
        post.likes?.filter { !TextUtils.isEmpty(it.user.image) }?.forEach {
            val context = fragment_postdetails_interactions.context
            val likeAvatar = AvatarView(context)
            likeAvatar.layoutParams = likeAvatarLayoutParams
            fragment_postdetails_interactions.addView(likeAvatar, likeAvatarLayoutParams)

            fragment_postdetails_commentsRecyclerView.visibility =
                if (post.commentCount > 0) View.VISIBLE else View.GONE

            likeAvatar.setFallbackText(it.user.firstname)
            likeAvatar.setImageUrl(it.user.image)
        }
    }

    private fun setupCommentInput() {
        fragment_postdetails_newCommentEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Send stays disabled while the input is empty or holds only whitespace.
                fragment_postdetails_newCommentPost.isEnabled = !s.isNullOrBlank()
            }
        })

        fragment_postdetails_newCommentPost.setOnClickListener {
            // A new or edited comment is sent trimmed. Input that is blank after trimming sends
            // nothing.
            val newText = fragment_postdetails_newCommentEditText.text.toString().trim()
            if (newText.isNotBlank()) {
                // The progress bar takes the button's place until commentCallback or
                // resetCommentInput brings the button back.
                fragment_postdetails_newCommentProgressBar.visibility = View.VISIBLE
                fragment_postdetails_newCommentPost.visibility = View.INVISIBLE

                // A Comment in the tag, put there by onEditComment, means this click edits that
                // comment; no tag means a new comment on this post.
                val editingComment = fragment_postdetails_newCommentEditText.tag as? Comment

                if (editingComment == null) {
                    communityService.createComment(
                        postId!!,
                        EditCommentData(newText),
                        commentCallback()
                    )
                } else {
                    communityService.editComment(
                        editingComment.id,
                        EditCommentData(newText),
                        commentCallback()
                    )
                }
            }
        }
    }

    /**
     * Shared by create and edit. On success it clears the input, hides the keyboard and reloads
     * the comments; each failure hook only brings the button back and returns false.
     */
    private fun commentCallback(): BaseCallback<Comment> {
        return object : BaseCallback<Comment>() {
            override fun onSuccess(result: Comment) {
                resetCommentInput(true)
            }

            override fun isHandledError(errorInfo: ErrorInfo?, httpCode: Int): Boolean {
                // Views are touched only while the fragment is attached.
                if (isAdded) {
                    fragment_postdetails_newCommentProgressBar.visibility = View.INVISIBLE
                    fragment_postdetails_newCommentPost.visibility = View.VISIBLE
                }
                return false
            }

            override fun isSilentFailure(): Boolean {
                if (isAdded) {
                    fragment_postdetails_newCommentProgressBar.visibility = View.INVISIBLE
                    fragment_postdetails_newCommentPost.visibility = View.VISIBLE
                }
                return false
            }
        }
    }

    private fun inflatePostContent(post: Post): Boolean {
        fragment_postdetails_postLayout.removeAllViews()

        val context = context ?: return false
        val layoutInflater = LayoutInflater.from(context)

        // An image wins over a link: a post with both an image and a URL in its text uses the
        // full-image layout. A value of 0 means no extra block, so the stub stays uninflated.
        val blockLayoutId = when {
            post.image != null -> R.layout.item_postlistcontents_fullimage
            Patterns.WEB_URL.matcher(post.post).find() -> R.layout.item_postlistcontents_webpreview
            else -> 0
        }

        // With attachToRoot true, inflate returns the root fragment_postdetails_postLayout, not
        // the new item. findViewById still finds the stub inside it, and the earlier
        // removeAllViews leaves only this one item to search.
        val itemPostListView =
            layoutInflater.inflate(R.layout.item_postlist, fragment_postdetails_postLayout, true)
        val postListContentsViewStub =
            itemPostListView.findViewById<View>(R.id.item_postlist_contents) as ViewStub

        if (blockLayoutId != 0) {
            postListContentsViewStub.layoutResource = blockLayoutId
            postListContentsViewStub.inflate()
        }

        // Chosen by the same tests as the layout, so the holder matches the inflated content.
        viewHolder = when {
            post.image != null -> ImageOnlyViewHolder(itemPostListView)
            Patterns.WEB_URL.matcher(post.post).find() -> WebPreviewViewHolder(
                itemPostListView
            )
            else -> PostViewHolder(itemPostListView)
        }
        return true
    }

    private fun resetCommentInput(hideKeyboardAndReloadComments: Boolean) {
        // Callbacks can arrive after the fragment is detached, and then nothing is reset.
        if (!isAdded) return

        fragment_postdetails_newCommentEditText?.text?.clear()
        fragment_postdetails_newCommentProgressBar.visibility = View.INVISIBLE
        fragment_postdetails_newCommentPost.visibility = View.VISIBLE
        // Clearing the tag puts the input back into create mode, and the button label returns to
        // Send.
        fragment_postdetails_newCommentEditText.tag = null
        fragment_postdetails_newCommentPost.text = ApplangaStrings.getString(context, R.string.action_send)

        if (hideKeyboardAndReloadComments) {
            // Moves focus off the input and reloads the comments so the new or edited comment
            // appears.
            hideKeyboard()
            fragment_postdetails_newCommentLayout.requestFocus()
            fragment_postdetails_newCommentLayout.requestFocusFromTouch()
            loadComments()
        }
    }

    private fun setupComments(view: View) {
        fragment_postdetails_commentsRecyclerView.layoutManager =
            LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)

        commentsAdapter = CommentAdapter()
        // The comment named in the arguments is highlighted in the list.
        commentsAdapter.highlightedId = commentId
        commentsAdapter.listener = object : CommentListener {
            override fun onCommentClick(comment: Comment, position: Int) {
                communityService.likeComment(
                    comment.id,
                    callback = object : BaseCallback<LikeData>() {
                        override fun onSuccess(result: LikeData) {
                            // Replaces only this row: like true adds one and false subtracts one,
                            // e.g. 3 becomes 2 on an unlike. Only that position is then redrawn.
                            commentsAdapter.comments[position] = comment.copy(
                                likeCount = if (result.like) comment.likeCount + 1 else comment.likeCount - 1,
                                like = result.like
                            )
                            commentsAdapter.notifyItemChanged(position)
                        }
                    })
            }

            override fun onMoreClick(comment: Comment, currentUserId: Long, userIsAdmin: Boolean) {
                showPostActionsDialog(null, comment, currentUserId, userIsAdmin)
            }

            override fun onLinkClick(url: String) {
                lifecycleActivity?.let { ViewUtils.openUrl(it, url) }
            }

            override fun onLinkLongClick(url: String) {
            }
        }
        fragment_postdetails_commentsRecyclerView.adapter = commentsAdapter
        fragment_postdetails_commentsRecyclerView.isNestedScrollingEnabled = false

        fragment_postdetails_commentsLabel.text =
            ApplangaStrings.getString(context, R.string.comments_section_label)
        fragment_postdetails_newCommentPost.text = ApplangaStrings.getString(context, R.string.action_send)
        fragment_postdetails_commentsEmptyView.text =
            ApplangaStrings.getString(context, R.string.comments_empty_text)
        fragment_postdetails_newCommentEditText.hint =
            ApplangaStrings.getString(context, R.string.leave_your_comment_here)
    }

    private fun hideKeyboard() {
        // Focus moves to the surrounding layout so the edit text loses it; the keyboard is then
        // hidden using the edit text's window token.
        fragment_postdetails_newCommentLayout.requestFocus()
        fragment_postdetails_newCommentLayout.requestFocusFromTouch()
        (lifecycleActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(fragment_postdetails_newCommentEditText.windowToken, 0)
    }

    private fun loadProfile() {
        ReadProfile(
            FunctionReadCallback { profile ->
                fragment_postdetails_newCommentUserPicture.setFallbackText(profile.user.firstname)
                fragment_postdetails_newCommentUserPicture.setImageUrl(profile.user.image)
                // If the post arrived before the profile, it is redrawn now with the profile's
                // user.
                if (this::post.isInitialized) {
                    updatePostView(post, profile)
                }

                // Gives the adapter the current user's id and admin flag.
                commentsAdapter.currentUserId = profile.user.id
                commentsAdapter.currentUserIsAdmin = profile.user.isAdmin == true

                // The post and its comments load unless postId is -1L.
                if (postId == null || postId != -1L) {
                    loadPostForProfile(profile)
                    loadComments()
                }
            },
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository
        ).perform()
    }

    private fun loadPostForProfile(profile: Profile) {
        communityService.getPost(
            postId!!,
            callback = object : BaseCallback<Post>() {
                override fun onSuccess(result: Post) {
                    // Stored even when the fragment is detached, so loadProfile can draw it later;
                    // it is drawn now only if the fragment is attached and its activity is still
                    // alive.
                    post = result

                    if (isAdded && lifecycleActivity?.isDestroyed == false) {
                        updatePostView(post, profile)
                    }
                }
            })
    }

    private fun loadComments() {
        // Only the loading indicator shows while the fetch runs.
        fragment_postdetails_commentsLoading.visibility = View.VISIBLE
        fragment_postdetails_commentsEmptyView.visibility = View.GONE
        fragment_postdetails_commentsRecyclerView.visibility = View.GONE

        // GlobalScope with Dispatchers.IO keeps the blocking calls of fetchCommentsPage off the
        // main thread. Results return through launchWhenResumed, so the views change only while
        // the fragment is resumed.
        GlobalScope.launch(Dispatchers.IO) {
            val loadedComments: MutableList<Comment> = mutableListOf()
            if (fetchCommentsPage(0, loadedComments) == 0) {
                lifecycleScope.launchWhenResumed {
                    showComments(loadedComments)
                    fragment_postdetails_commentsLoading.visibility = View.GONE
                    // An empty result shows the empty text; otherwise the list shows and scrolls
                    // to the highlighted comment, if there is one.
                    if (loadedComments.isEmpty()) {
                        fragment_postdetails_commentsRecyclerView.visibility = View.GONE
                        fragment_postdetails_commentsEmptyView.visibility = View.VISIBLE
                        fragment_postdetails_commentsEmptyView.text =
                            ApplangaStrings.getString(context, R.string.comments_empty_text)
                    } else {
                        fragment_postdetails_commentsRecyclerView.visibility = View.VISIBLE
                        fragment_postdetails_commentsEmptyView.visibility = View.GONE
                        scrollToCommentId(loadedComments)
                    }
                }
            } else {
                // After a failure the empty view shows the cannot-load text in place of the list.
                lifecycleScope.launchWhenResumed {
                    fragment_postdetails_commentsRecyclerView.visibility = View.GONE
                    fragment_postdetails_commentsLoading.visibility = View.GONE
                    fragment_postdetails_commentsEmptyView.visibility = View.VISIBLE
                    fragment_postdetails_commentsEmptyView.text =
                        ApplangaStrings.getString(context, R.string.comments_cannot_load)
                }
            }
        }
    }

    private fun showComments(comments: List<Comment>) {
        // A mutable copy, because like updates write single rows back into the adapter's comments.
        commentsAdapter.comments = comments.toMutableList()
        fragment_postdetails_commentsRecyclerView?.removeAllViews()
    }

    companion object {
        private const val KEY_POST_ID = "post_id"
        private const val KEY_OPEN_KEYBOARD = "open_keyboard"
        private const val KEY_COMMENT_ID = "comment_id"

        /**
         * commentId is stored only when it is non-null, which matches the containsKey check in
         * onCreate. postId is stored as a Serializable and read back with getLong.
         */
        fun newInstance(postId: Long, openKeyboard: Boolean, commentId: Long?): PostDetailsFragment {
            val fragment =
                PostDetailsFragment()
            val arguments = Bundle()
            arguments.putSerializable(KEY_POST_ID, postId)
            arguments.putBoolean(KEY_OPEN_KEYBOARD, openKeyboard)
            if (commentId != null) {
                arguments.putLong(KEY_COMMENT_ID, commentId)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
