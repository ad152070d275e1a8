/*
 * A base screen for community lists that inflates the shared community layout, binds the toolbar
 * and close button, and hands its list to a subclass-built adapter. Pull-to-refresh, the
 * empty-view text and content reloads are left to the subclass's abstract members. On view
 * creation it reads the user's profile in the background to fill the toolbar avatar and decide
 * whether to show the kudos button. Toolbar and menu taps are forwarded to the hosting context
 * through CommunityCallbacks. The notification badge count is read from App.prefs, but the badge
 * only exists once onCreateOptionsMenu has run, which can happen after onViewCreated.
 */
package com.zenrania.changers.view.community

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.BaseFragment
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.appbar.AppBarLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

abstract class CommunityBaseFragment : BaseFragment() {
    /**
     * Assigned in bindViews during onCreateView, so reading these before the view exists throws.
     */
    protected lateinit var toolbar: Toolbar
    protected lateinit var closeButton: ImageButton
    protected lateinit var appBar: AppBarLayout
    protected lateinit var layoutManager: LinearLayoutManager

    /**
     * Set only on the UI thread by the readProfile callback; updateKudosButton and the kudos tap
     * both read it.
     */
    internal lateinit var profile: Profile
    /**
     * Assigned in onCreateOptionsMenu; showMyPosts and updateNotificationsBadge use them without
     * checking that the menu has been created.
     */
    protected lateinit var actionTimeline: MenuItem
    protected lateinit var actionNotificationsMenuItem: MenuItem
    protected lateinit var actionNotificationsIcon: ImageView
    internal lateinit var actionNotificationsBadge: TextView
    protected val hiddenVisibility = View.GONE
    /**
     * Stays null when the host context does not implement CommunityCallbacks, in which case every
     * forwarded event is dropped.
     */
    protected var listener: CommunityCallbacks? = null

    /**
     * Mirrors the stored unread count, so 0 hides the badge and 3 shows "3" formatted as a whole
     * number.
     */
    private fun updateNotificationsBadge() {
        val count = App.prefs.newNotifications
        Applanga.setText(actionNotificationsBadge, NumberFormatter.formatWholeNumber(count))
        actionNotificationsBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Every outcome touches the views on the UI thread. A failure that still has a cached profile
     * is treated as success with that copy, and a failure with no data only clears the avatar
     * image.
     */
    private val readProfile = object : ReadEntity.EntityCallback<Profile> {
        override fun onSuccess(entity: Profile) {
            ViewUtils.onUiThread(this@CommunityBaseFragment) {
                profile = entity
                // The first name is set as fallback text before the image URL, so the avatar has
                // something to show if the image is missing.
                view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.setFallbackText(entity.user.firstname)
                view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.setImageUrl(entity.user.image)
                updateKudosButton()
            }
        }

        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
            onSuccess(cachedVersion)
        }

        override fun onError(throwable: Throwable) {
            refreshAvatar()
        }
    }

    /**
     * The button is shown only when both the user's app flag and the organisation setting are on,
     * and missing organisation settings count as off. The click listener is attached only in the
     * visible branch, and that branch's value is its last expression, View.VISIBLE.
     */
    private fun updateKudosButton() {
        val hasEnabledKudosInApp = with(ValueFormatter) { profile.isKudosEnabled }
        val hasEnabledKudosInSettings = profile.organisation.settings?.recognitionFeature ?: false
        view?.findViewById<StyleableImageButton>(R.id.toolbar_kudos)?.apply {
            visibility = if (hasEnabledKudosInApp && hasEnabledKudosInSettings) {
                    setOnClickListener {
                // Ignore taps until the profile has been loaded
                if (!this@CommunityBaseFragment::profile.isInitialized) return@setOnClickListener
                // When kudos is fully set up the tap resets notifications; otherwise it asks the
                // host for the setup prompt, but only if the host is a TopLevelActivity.
                if (with(ValueFormatter) { profile.isKudosAllSetup }) {
                    resetNotifications()
                } else {
                    (lifecycleActivity as? TopLevelActivity)?.showKudosSetupPrompt()
                }
            }
                    View.VISIBLE
                } else View.GONE
        }
    }

    /**
     * Shows the avatar and clears any stale image before the read starts. ReadProfile receives an
     * IO scope, the fragment's lifecycle scope and the success and failure time repositories, and
     * its result arrives through readProfile.
     */
    private fun loadProfile() {
        view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.visibility = View.VISIBLE
        refreshAvatar()
        ReadProfile(readProfile, CoroutineScope(Dispatchers.IO), lifecycleScope, profileRepository,
                LastSuccessTimeRepository, LastFailureTimeRepository).perform()
        view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.setOnClickListener {
            showMyPosts()
        }
    }

    private fun resetNotifications() {
        updateNotificationsBadge()
        listener?.onBadgeReset()
    }

    /**
     * Puts the toolbar in its "my posts" state: sets the title, unchecks the other two items,
     * marks the avatar active and switches the kudos, timeline and notification icons to their
     * inactive images.
     */
    private fun showMyPosts() {
        view?.findViewById<StyleableTextView>(R.id.toolbar_title)?.let { Applanga.setText(it, R.string.title_my_posts) }
        updateNotificationsBadge()
        listener?.onMyPostsSelected()
        actionTimeline.isChecked = false
        actionNotificationsMenuItem.isChecked = false

        view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.background = loadDrawable(R.drawable.profile_pic_active)
        view?.findViewById<StyleableImageButton>(R.id.toolbar_kudos)?.setImageResource(R.drawable.ic_kudos_inactive)
        actionTimeline.icon = loadDrawable(R.drawable.ic_timeline_inactive)
        actionNotificationsIcon.setImageDrawable(loadDrawable(R.drawable.ic_notification_inactive))
    }

    /**
     * Every method has an empty default body, so a host overrides only the events it handles.
     */
    interface CommunityCallbacks {
        fun onMyPostsSelected() {}
        fun onTimelineSelected() {}
        fun onNotificationsSelected() {}
        fun onBadgeReset() {}
        fun onCloseClicked() {}
    }

    private fun bindViews(rootView: View) {
        this.appBar = rootView.findViewById(R.id.appBar)
        this.toolbar = rootView.findViewById(R.id.toolbar)
        this.closeButton = rootView.findViewById(R.id.closeButton)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.listener = context as? CommunityCallbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The menu is inflated through Applanga's wrapped inflater and then localized against the
        // same menu resource.
        val appLangaMenuInflater = Applanga.getMenuInflater(inflater)
        appLangaMenuInflater.inflate(R.menu.menu_community, menu)
        Applanga.localizeMenu(appLangaMenuInflater, R.menu.menu_community, menu)

        this.actionTimeline = menu.findItem(R.id.action_timeline)
        this.actionNotificationsMenuItem = menu.findItem(R.id.action_notifications)
        // Both views live inside the notifications item's custom action view.
        this.actionNotificationsIcon = actionNotificationsMenuItem.actionView.findViewById(R.id.notif_boy)
        this.actionNotificationsBadge = actionNotificationsMenuItem.actionView.findViewById(R.id.notif_count)

        // Taps on a custom action view do not reach onOptionsItemSelected, so that view forwards
        // the event itself.
        actionNotificationsMenuItem.actionView.setOnClickListener {
            listener?.onNotificationsSelected()
        }
        updateNotificationsBadge()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.community_fragment, container, false)
        setHasOptionsMenu(true)
        bindViews(rootView)
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_timeline -> {
                listener?.onTimelineSelected()
                return true
            }

            R.id.action_notifications -> {
                listener?.onNotificationsSelected()
                updateNotificationsBadge()
                return true
            }
        }
        // Any item not handled here is passed to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the menu may not exist yet; the badge is then filled by
        // onCreateOptionsMenu instead.
        if (!this::actionNotificationsBadge.isInitialized) return
        updateNotificationsBadge()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // A pull gesture always asks the subclass for a forced refresh.
        view.findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout).setOnRefreshListener {
            refresh(true)
        }
        closeButton.setOnClickListener {
            listener?.onCloseClicked()
        }
        // The empty-view text comes from the subclass's string resource and is resolved through
        // the localized string lookup.
        Applanga.setText(view.findViewById<StyleableTextView>(R.id.community_fragment_emptyView),
                ApplangaStrings.getString(context, this.getEmptyMessageRes()))
        view.findViewById<RecyclerView>(R.id.community_fragment_recyclerView).adapter = createAdapter()
        // Stored in a field so subclasses can use the same layout manager that is attached to the
        // list.
        layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.community_fragment_recyclerView).layoutManager = layoutManager
        loadProfile()
    }

    /**
     * Returns null once the fragment is detached from its context.
     */
    protected fun loadDrawable(@DrawableRes id: Int): Drawable? {
        return context?.let { ViewUtils.asDrawable(ContextCompat.getDrawable(it, id)) }
    }

    private fun refreshAvatar() {
        // Posts to the UI thread because it is also called from the profile read's error path.
        ViewUtils.onUiThread(this) {
            view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.clearImage()
        }
    }

    /**
     * Requires the host to be an AppCompatActivity, since the cast throws otherwise; it installs
     * the toolbar as the action bar with the Up arrow hidden.
     */
    protected open fun setupToolbar() {
        toolbar.let {
            (lifecycleActivity as AppCompatActivity).setSupportActionBar(toolbar)
            (lifecycleActivity as AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * refresh receives true from the swipe gesture; createAdapter is called on each view creation
     * and its adapter replaces the previous one.
     */
    abstract fun refreshContent()
    abstract fun refresh(forceRefresh: Boolean)
    abstract fun createAdapter(): RecyclerView.Adapter<*>
    @StringRes abstract fun getEmptyMessageRes(): Int

    /**
     * Does nothing when the fragment is not added. Otherwise it hides the list with INVISIBLE,
     * which keeps its layout space, hides the empty view, shows the error view and stops the
     * refresh spinner.
     */
    protected fun showErrorState() {
        if (!isAdded) {
            return
        }
        view!!.findViewById<RecyclerView>(R.id.community_fragment_recyclerView).visibility = View.INVISIBLE
        view!!.findViewById<StyleableTextView>(R.id.community_fragment_emptyView).visibility = View.GONE
        view!!.findViewById<StyleableTextView>(R.id.community_fragment_errorView).visibility = View.VISIBLE
        view!!.findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout).isRefreshing = false
    }

}
