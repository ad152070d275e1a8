/*
 * Shows a paged feed of community posts, either the whole timeline or only the user's own posts,
 * chosen by a boolean argument read in onCreate. Every onStart calls refresh, which empties the
 * list and starts a profile read and a posts read. The first profile result gives the adapter its
 * current user id and admin flag. Each wall result is merged into the accumulated posts, sorted
 * newest first, and handed to the adapter once the fragment is resumed. Scrolling near the end
 * starts another posts read, with the swipe indicator acting as the in-flight flag, while adapter
 * clicks lead to the host activity's listener, other activities, dialogs and web calls.
 */
package com.zenrania.changers.view.community

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.community.ICommunityApi
import com.zenrania.changers.domain.model.community.CommunityUser
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.domain.model.community.WallData
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.community.ReadOwnPosts
import com.zenrania.changers.domain.usecase.community.ReadPosts
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.community.CommunityApiService
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.FullscreenImageDialog
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements EditDeleteListener so the EditDeleteDialog opened from onMoreClick, which gets this
 * fragment as its target with request code 1300, can reach onEditPost and onDeletePost.
 */
class CommunityFeedFragment : CommunityBaseFragment(), EditDeleteDialog.EditDeleteListener {

    /**
     * The host activity must implement this, because onAttach casts its context to it and the cast
     * throws if it does not.
     */
    interface UserActionListener {
        fun onUserClick(user: CommunityUser)
        fun onAvatarClick(user: CommunityUser)
    }

    /**
     * Set only from ARG_OWN_POSTS; it picks ReadOwnPosts over ReadPosts, the toolbar title and
     * profile background, and the timeline menu item state.
     */
    private var ownPosts: Boolean = false
    /**
     * Assigned in onAttach; the user and avatar clicks forward to it.
     */
    private lateinit var callback: UserActionListener

    private val webApi = CommunityApiService(EntityIdStore)

    private val adapter: PostListAdapter = PostListAdapter()

    /**
     * Cached data delivered on error takes the same path as a fresh success, and a plain error
     * leaves the adapter untouched.
     */
    private val profileListener = object : ReadEntity.EntityCallback<Profile> {
        override fun onSuccess(entity: Profile) {
            profile = entity
            // Only the first profile sets the adapter's user id and admin flag and redraws the
            // list; later results update only the profile field.
            if (adapter.currentUserId == null) {
                adapter.currentUserId = entity.user.id
                adapter.setIsAdmin(entity.user.isAdmin == true)
                adapter.notifyDataSetChanged()
            }
        }

        override fun onErrorWithCached(error: Throwable, cachedData: Profile) {
            onSuccess(cachedData)
        }

        override fun onError(error: Throwable) {
            // no additional handling
        }
    }

    /**
     * Shared by both the own-posts read and the timeline read, so both kinds of page pass through
     * the same merge.
     */
    private val wallListener = object : ReadEntity.EntityCallback<WallData> {
        override fun onSuccess(entity: WallData) {
            processWall(entity)
        }

        override fun onErrorWithCached(error: Throwable, cachedData: WallData) {
            processWall(cachedData)
        }

        override fun onError(error: Throwable) {
            showErrorState()
        }

        private fun processWall(wall: WallData) {
            GlobalScope.launch(Dispatchers.Main) {
                totalCount = wall.total
                // Merging through a set uses Post equality, so posts already held are not added
                // twice; holding 20 posts, a page of 10 with 2 repeats leaves 28.
                val combined = posts.toMutableSet().apply { addAll(wall.posts) }
                // PostVotesComparator sorts by createdAt, newest first, whatever order the pages
                // arrived in.
                posts = combined.sortedWith(PostVotesComparator())
                // The merged list is stored at once, so a later page merges with it, but the
                // adapter and views are updated only once the lifecycle reaches resumed.
                lifecycleScope.launchWhenResumed {
                    adapter.posts = posts
                    adapter.notifyDataSetChanged()
                    // Clearing the indicator here lets the scroll listener start the next page.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout).isRefreshing = false
                    requireView().findViewById<TextView>(R.id.community_fragment_emptyView).visibility = if (posts.isEmpty()) View.VISIBLE else View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.community_fragment_errorView).visibility = View.GONE
                }
            }
        }
    }

    private val postsReader: ReadPosts.PostsFetcher = AppModule.providePostsRepository()
    private val ownPostsReader: ReadOwnPosts.WallFetcher = AppModule.provideOwnPostsRepository()

    private var posts: List<Post> = listOf()
    /**
     * Stays -1 until the first wall result, merged or cached, sets it.
     */
    private var totalCount = -1

    /**
     * Empties both the fragment's list and the adapter's, so the next merge starts from nothing
     * and the next read is passed a count of 0.
     */
    private fun clearPosts() {
        posts = listOf()
        adapter.posts = posts
        adapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as UserActionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    /**
     * Without arguments, ownPosts stays false and the timeline is shown.
     */
    private fun readArguments() {
        arguments?.let {
            ownPosts = it.getBoolean(ARG_OWN_POSTS)
        }
    }

    private fun loadPosts() {
        // Loads can be started from scroll and lifecycle callbacks; once the fragment is detached
        // or its view is gone no read starts and requireView is not reached.
        if (!isAdded || view == null) return

        // posts.size tells the read how many posts are already held: 0 right after clearPosts, 28
        // in the merge example above.
        if (ownPosts) {
            ReadOwnPosts(wallListener, CoroutineScope(Dispatchers.Main), lifecycleScope, ownPostsReader,
                    LastSuccessTimeRepository, LastFailureTimeRepository, posts.size, hiddenVisibility, true).perform()
        } else {
            ReadPosts(wallListener, CoroutineScope(Dispatchers.Main), lifecycleScope, postsReader,
                    LastSuccessTimeRepository, LastFailureTimeRepository, posts.size, hiddenVisibility, true).perform()
        }
        // Set after perform starts the read; while it is true, onScrolled starts no further load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout).isRefreshing = true
        requireView().findViewById<TextView>(R.id.community_fragment_emptyView).visibility = View.GONE
    }

    private fun loadProfile() {
        ReadProfile(profileListener, CoroutineScope(Dispatchers.Main), lifecycleScope, getProfileRepository(),
                LastSuccessTimeRepository, LastFailureTimeRepository).perform()
    }

    /**
     * Wires every adapter action; it is called from onViewCreated, so the listener is replaced
     * each time a view is created.
     */
    private fun setupAdapter() {
        adapter.listener = object : com.zenrania.changers.view.community.PostListAdapter.PostActionListener {
            override fun onLinkClick(url: String) {
                lifecycleActivity?.let {
                    ViewUtils.openUrl(it, url)
                }
            }

            override fun onLinkLongClick(url: String) {}

            override fun onUserClick(user: CommunityUser) {
                callback.onUserClick(user)
            }

            override fun onAvatarClick(user: CommunityUser) {
                callback.onAvatarClick(user)
            }

            override fun onCommentClick(post: Post) {
                context?.let {
                    // Comment and post clicks open the same details activity with request code
                    // 1014, differing only in the boolean passed to createIntent.
                    startActivityForResult(PostDetailsActivity.createIntent(it, post.id, true, null), 1014)
                }
            }

            override fun onPostClick(post: Post) {
                context?.let {
                    startActivityForResult(PostDetailsActivity.createIntent(it, post.id, false, null), 1014)
                }
            }

            override fun onLikeClick(post: Post) {
                webApi.likePost(post.id, object : BaseCallback<ICommunityApi.LikeData>() {
                    override fun onSuccess(result: ICommunityApi.LikeData) {
                        // The index is looked up before the post is changed in place, and only
                        // that row is redrawn.
                        val idx = adapter.posts.indexOf(post)
                        post.like = result.like
                        // Follows the server's like state, so a count of 5 becomes 6 on a like and
                        // 4 on an unlike.
                        post.likeCount += if (result.like) 1 else -1
                        adapter.notifyItemChanged(idx)
                    }
                })
            }

            override fun onMoreClick(post: Post, userId: Long, isAdmin: Boolean) {
                EditDeleteDialog.newInstance(
                        post,
                        null,
                        userId,
                        isAdmin).apply {
                    // The dialog is shown only when a fragment manager is available, and it then
                    // gets this fragment as its target.
                    this@CommunityFeedFragment.fragmentManager?.let {
                        show(it, EditDeleteDialog::class.simpleName)
                    }
                    setTargetFragment(this@CommunityFeedFragment, 1300)
                }
            }

            override fun onImageLongClick(url: String) {
                fragmentManager?.let {
                    FullscreenImageDialog
                            .newInstance(url)
                            .show(it, FullscreenImageDialog::class.simpleName)
                }
            }
        }
    }

    private fun setupViews() {
        // The spinner's end offset is twice the toolbar dimension, so a 56 px toolbar gives 112
        // px.
        requireView().findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout).setProgressViewOffset(false, 0, 2 * resources.getDimensionPixelSize(R.dimen.toolbar_size))

        requireView().findViewById<RecyclerView>(R.id.community_fragment_recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page once the end of the list comes into view
                view?.findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout)?.let {
                    // Loads when the last visible position passes size minus 2: with 20 posts,
                    // position 19 triggers a load and 18 does not; nothing starts while
                    // refreshing.
                    if (!it.isRefreshing && layoutManager.findLastVisibleItemPosition() > adapter.posts.size - 2) {
                        loadPosts()
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        setupViews()
    }

    /**
     * Every start, including a return from the details or edit activity, clears the feed and
     * reloads it from scratch.
     */
    override fun onStart() {
        super.onStart()
        refresh(false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Both branches uncheck the notifications item and use its inactive icon; only the
        // timeline item's checked state and icon differ.
        if (!ownPosts) {
            actionTimeline.isChecked = true
            actionTimeline.icon = context?.getDrawable(R.drawable.ic_timeline_active)
            actionNotificationsMenuItem.isChecked = false
            actionNotificationsIcon.setImageDrawable(context?.getDrawable(R.drawable.ic_notification_inactive))
        } else {
            actionTimeline.isChecked = false
            actionTimeline.icon = context?.getDrawable(R.drawable.ic_timeline_inactive)
            actionNotificationsMenuItem.isChecked = false
            actionNotificationsIcon.setImageDrawable(context?.getDrawable(R.drawable.ic_notification_inactive))
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()

        // Both branches apply the same stylesheet tint and inactive kudos icon; only the title
        // text and the profile background differ.
        if (ownPosts) {
            Applanga.setText(view?.findViewById<StyleableTextView>(R.id.toolbar_title), R.string.my_posts)
            view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.background = context?.getDrawable(R.drawable.profile_pic_active)
            StylesheetRegistry.getStylesheet(".community-circle-user-view-toggle").getStyle("line-color")?.let {
                val color = ViewUtils.toColorStateList(Colour.parse(it))
                view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.setTint(color)
            }
            view?.findViewById<StyleableImageButton>(R.id.toolbar_kudos)?.setImageResource(R.drawable.ic_kudos_inactive)
        } else {
            Applanga.setText(view?.findViewById<StyleableTextView>(R.id.toolbar_title), R.string.timeline)
            view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.background = context?.getDrawable(R.drawable.profile_pic_inactive)
            StylesheetRegistry.getStylesheet(".community-circle-user-view-toggle").getStyle("line-color")?.let {
                val color = ViewUtils.toColorStateList(Colour.parse(it))
                view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.setTint(color)
            }
            view?.findViewById<StyleableImageButton>(R.id.toolbar_kudos)?.setImageResource(R.drawable.ic_kudos_inactive)
        }
    }

    /**
     * Profile and posts reads run in parallel; the profile result can arrive after the first posts
     * are shown.
     */
    override fun refreshContent() {
        loadProfile()
        loadPosts()
    }

    override fun getEmptyMessageRes(): Int {
        return R.string.community_empty_message
    }

    override fun createAdapter(): PostListAdapter {
        return adapter;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * forceRefresh is not read, so every call clears the posts and reloads the profile and the
     * feed.
     */
    override fun refresh(forceRefresh: Boolean) {
        AppLogger.logRaw(CommunityFeedFragment::class.simpleName, "force upload data")
        clearPosts()
        refreshContent()
    }

    override fun onEditPost(post: Post) {
        lifecycleActivity?.let {
            it.startActivityForResult(EditPostActivity.createIntent(it, post), 1013)
        }
    }

    override fun onEditComment(comment: ICommunityApi.Comment) {
        super.onEditComment(comment)
    }

    /**
     * Asks for confirmation in a themed dialog with localized texts before anything is deleted.
     */
    override fun onDeletePost(post: Post) {
        lifecycleActivity?.let {
            val alert = AlertDialog.Builder(ContextThemeWrapper(it, R.style.AppTheme_AlertDialogStyle))
            val withMessage = Applanga.setMessage(Applanga.setTitle(alert, ApplangaStrings.getString(it,
                    R.string.dialog_delete_post_title)), ApplangaStrings.getString(it, R.string.dialog_cannot_undo))


            val withPositive = Applanga.setPositiveButton(withMessage, ApplangaStrings.getString(it, R.string.action_delete), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // The delete request starts and the dialog closes right away; only a
                    // successful delete refreshes the feed, from an empty list.
                    webApi.deletePost(post.id, object : BaseCallback<Unit>() {
                        override fun onSuccess(result: Unit) {
                            refresh(true)
                        }
                    })
                    dialog?.dismiss()
                }
            })

            Applanga.setNegativeButton(withPositive, ApplangaStrings.getString(it, R.string.dialog_cancel),
                    DismissClickListener).show()
        }
    }

    override fun onDeleteComment(comment: ICommunityApi.Comment) {
        super.onDeleteComment(comment)
    }

    companion object {
        /**
         * The flag goes into the arguments bundle, so a fragment recreated by the system restores
         * it through readArguments.
         */
        fun newInstance(ownPosts: Boolean = false): CommunityFeedFragment {
            val fragment = CommunityFeedFragment()
            val arguments = Bundle().apply {
                putBoolean(ARG_OWN_POSTS, ownPosts)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * One stateless listener shared by every cancel button; it only closes the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    // Orders posts in descending order
    private class PostVotesComparator : Comparator<Post> {
        /**
         * The arguments are swapped so newer posts come first: posts created at 10 and 20 are
         * ordered 20, then 10.
         */
        override fun compare(first: Post, second: Post): Int {
            return compareValues(second.createdAt, first.createdAt)
        }
    }
}

/**
 * Bundle key shared by newInstance and readArguments.
 */
private const val ARG_OWN_POSTS = "OWN_POSTS"
