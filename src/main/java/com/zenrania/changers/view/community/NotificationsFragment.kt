/*
 * Shows the user's notifications inside the community screen and sends a tap on one to the screen
 * that matches its data. onViewCreated and onStart both call loadNotifications, which fetches the
 * charity through ReadCharity and the notifications through ReadNotifications. The read callback
 * passes the result to sortAndDisplay. That method stores the list newest first, asks the server
 * to mark everything seen and the non-active entries read, then fills the adapter once the
 * fragment is resumed. The stored list and totalCount decide whether loadNotifications does
 * anything, and registerNotificationListener wires taps, which mark an active entry read before
 * opening its target.
 */
package com.zenrania.changers.view.community

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrania.changers.R
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.marketplace.MarketplaceCache
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.notification.NotificationRemoteDataSource
import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.model.notification.NotificationData
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.notification.MarkAllNotificationsAsSeen
import com.zenrania.changers.domain.usecase.notification.MarkNotificationsAsRead
import com.zenrania.changers.domain.usecase.notification.ReadNotifications
import com.zenrania.changers.domain.usecase.statistics.ReadCharity
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeResultsActivity
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.marketplace.offers.LotteryDetailsActivity
import com.zenrania.changers.view.qrcode.QrCodeFragment
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.SnackbarMessage
import com.zenrania.changers.view.shared.TitleAndWebActivity
import com.zenrania.changers.view.shared.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fills the hooks of CommunityBaseFragment: empty message, toolbar, options menu, adapter and
 * refresh.
 */
class NotificationsFragment : CommunityBaseFragment() {

    /**
     * Receives every notification load started by loadNotifications. A fresh list and a cached
     * list after a failed fetch both go to sortAndDisplay, so cached data is still shown when the
     * fetch fails.
     */
    private inner class NotificationsReadCallback : ReadEntity.EntityCallback<List<Notification>> {

        override fun onSuccess(entity: List<Notification>) {
            sortAndDisplay(entity)
        }

        override fun onErrorWithCached(throwable: Throwable, cachedVersion: List<Notification>) {
            sortAndDisplay(cachedVersion)
        }

        /**
         * With no list to show, the error state is shown and the spinner started in
         * loadNotifications is stopped here, because sortAndDisplay will not run.
         */
        override fun onError(throwable: Throwable) {
            showErrorState()
            view?.findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout)?.isRefreshing = false
        }
    }

    /**
     * Used for the bulk marking in markAsRead. Success needs no action and only failures are
     * reported.
     */
    private inner class MarkReadLoggingCallback : MarkNotificationsAsRead.Callback {

        override fun onSuccess(notifications: List<Notification>) {
        }

        override fun onError(notifications: List<Notification>, error: Throwable) {
            ErrorReporter.reportThrowable(error)
        }
    }

    /**
     * Passed to MarkAllNotificationsAsSeen. Only failures are reported.
     */
    private inner class MarkAllSeenCallback : MarkAllNotificationsAsSeen.Callback {

        override fun onSuccess() {
        }

        override fun onError(error: Throwable) {
            ErrorReporter.reportThrowable(error)
        }
    }

    /**
     * Used when a single active notification is tapped. It behaves like MarkReadLoggingCallback:
     * failures are reported, success is ignored.
     */
    private inner class NotificationMarkReadCallback : MarkNotificationsAsRead.Callback {

        override fun onSuccess(notifications: List<Notification>) {
        }

        override fun onError(notifications: List<Notification>, error: Throwable) {
            ErrorReporter.reportThrowable(error)
        }
    }

    companion object {

        /**
         * Argument key that updateToolbarVisibility reads to choose between the app bar and the
         * close button.
         */
        private const val DETACHED_ARG_KEY = "is_detached"

        /**
         * Pass detached = true to hide the app bar and show the close button. The default, false,
         * keeps the normal app bar.
         */
        fun newInstance(detached: Boolean = false): NotificationsFragment {
            val fragment = NotificationsFragment()
            val args = Bundle()
            args.putBoolean(DETACHED_ARG_KEY, detached)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set by the ReadCharity callback in loadNotifications. While it is null, openCharityLink
     * shows the no longer available message.
     */
    private var charity: Charity? = null

    /**
     * Built by AppModule on first access, that is, on the first load.
     */
    private val notificationRepository by lazy {
        AppModule.provideNotificationListRepository()
    }
    /**
     * The same object under the ValueStore type that ReadNotifications takes.
     */
    private val repository: ValueStore<List<Notification>>
        get() = notificationRepository
    /**
     * One callback instance is shared by every load.
     */
    private val readCallback = NotificationsReadCallback()

    /**
     * The sorted list last handed to the adapter. refresh empties it so the guard in
     * loadNotifications lets a new load through.
     */
    private var notifications: List<Notification> = emptyList()
    /**
     * -1 means the total is unknown. loadNotifications returns early only when this is
     * non-negative and the list already holds that many entries.
     */
    private var totalCount = -1

    /**
     * Created with the fragment, returned from createAdapter and given the click listener in
     * registerNotificationListener.
     */
    private val adapter = NotificationAdapter()

    private fun sortAndDisplay(notifications: List<Notification>) {
        // GlobalScope is not cancelled with the fragment, so the sorting and server marking still
        // run after the view is gone. Only the view updates below wait for the lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            // Newest first. Dates 3, 9 and 5 are stored in the order 9, 5, 3.
            this@NotificationsFragment.notifications = notifications.sortedByDescending { it.date }

            // Only non-active entries are marked read here. Active ones are marked when tapped.
            // With three entries of which one is active, two go to markAsRead.
            val toRead = this@NotificationsFragment.notifications.filterNot { it.isDataActive }

            // Each display sends a mark-all-seen request, including a display of a cached list.
            markAllAsSeen()
            markAsRead(toRead)

            // views are only updated once the fragment is resumed
            lifecycleScope.launchWhenResumed {
                adapter.notifications = this@NotificationsFragment.notifications
                adapter.notifyDataSetChanged()
                view?.findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout)?.isRefreshing = false
                requireView().findViewById<StyleableTextView>(R.id.community_fragment_emptyView).visibility =
                        if (this@NotificationsFragment.notifications.isEmpty()) View.VISIBLE else View.GONE
                // Hides an error view that showErrorState may have shown after an earlier failed
                // load.
                requireView().findViewById<StyleableTextView>(R.id.community_fragment_errorView).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.community_fragment_recyclerView).visibility = View.VISIBLE
            }
        }
    }

    override fun getEmptyMessageRes(): Int {
        return R.string.community_activities_empty_message
    }

    override fun refreshContent() {
        loadNotifications()
    }

    /**
     * Sets the localized title and shows the profile and kudos icons inactive, since this screen
     * is neither of those.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        view?.findViewById<StyleableTextView>(R.id.toolbar_title)?.let {
            it.text = ApplangaStrings.getString(context, R.string.title_notifications)
        }
        view?.findViewById<AvatarView>(R.id.toolbar_profilePicture)?.background = loadDrawable(R.drawable.profile_pic_inactive)
        view?.findViewById<StyleableImageButton>(R.id.toolbar_kudos)
            ?.setImageResource(R.drawable.ic_kudos_inactive)
    }

    /**
     * forceRefresh is ignored. Emptying the list first stops the count guard in loadNotifications
     * from skipping the reload.
     */
    override fun refresh(forceRefresh: Boolean) {
        notifications = emptyList()
        loadNotifications()
    }

    override fun createAdapter(): NotificationAdapter = adapter

    /**
     * Marks the notifications tab as the checked one and the timeline tab as unchecked, with the
     * matching icons.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        actionTimeline.isChecked = false
        actionTimeline.icon = loadDrawable(R.drawable.ic_timeline_inactive)
        actionNotificationsMenuItem.isChecked = true
        actionNotificationsIcon.setImageDrawable(loadDrawable(R.drawable.ic_notification_active))
    }

    /**
     * Reloads each time the fragment starts. On first display this comes after onViewCreated, so
     * loadNotifications runs twice.
     */
    override fun onStart() {
        super.onStart()
        refreshContent()
    }

    /**
     * The click listener is set before the first load, so rows are clickable as soon as they
     * appear.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateToolbarVisibility()
        registerNotificationListener()
        loadNotifications()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens the QR code overlay for referral notifications. The fragment goes into
     * coordinatorLayout through the child fragment manager and onto the back stack, so Back
     * removes it. commitAllowingStateLoss avoids an exception if state was already saved.
     * TopLevelActivity is then told that an overlay is shown.
     */
    private fun showQrCode() {
        val runnable: (Context) -> Unit = {
            val qrFragment = QrCodeFragment.newInstance(1)
            childFragmentManager
                    .beginTransaction()
                    .add(R.id.coordinatorLayout, qrFragment, QrCodeFragment::class.simpleName)
                    .addToBackStack(null)
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .commitAllowingStateLoss()

            (activity as? TopLevelActivity)?.onOverlayShown()
        }

        ViewUtils.presentSafely(this, runnable)
    }

    private fun loadNotifications() {
        // While totalCount is negative, as it is from the start at -1, this guard passes and every
        // call reloads.
        if (totalCount >= 0 && notifications.size >= totalCount) {
            //all notification loaded
            return
        }

        // Spinner on. It is turned off in sortAndDisplay or in the read callback's onError.
        view?.findViewById<SwipeRefreshLayout>(R.id.community_fragment_swipeRerefreshLayout)?.isRefreshing = true

        // Both use cases below share these success and failure time repositories.
        val timeRepo = LastSuccessTimeRepository
        val failureRepo = LastFailureTimeRepository

        // Always force-refreshes the charity. It runs on its own next to the notification read, so
        // charity may still be null when a notification is tapped.
        val readCharity = ReadCharity(FunctionReadCallback { charity = it },
                CoroutineScope(Dispatchers.IO),
                CoroutineScope(Dispatchers.Main),
                AppModule.provideTrackingSyncRepository(),
                timeRepo,
                failureRepo,
                isForceRefresh = true)
        readCharity.perform()

        // Results arrive in readCallback, which leads to sortAndDisplay or to the error state.
        val notificationReading = ReadNotifications(readCallback,
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                repository,
                timeRepo,
                failureRepo)
        notificationReading.perform()
    }

    private fun markAllAsSeen() {
        // A new remote data source is built for each call, as in markAsRead and the click handler.
        val remoteDataSource = NotificationRemoteDataSource(RetrofitProvider.sstRetrofit, EntityIdStore)
        val callback = MarkAllSeenCallback()
        val markingAsSeen = MarkAllNotificationsAsSeen(callback,
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                remoteDataSource)
        markingAsSeen.perform()
    }

    private fun markAsRead(notifications: List<Notification>) {
        // An empty list sends no request, for example when every notification is still active.
        if (notifications.isEmpty()) {
            return
        }
        val callback = MarkReadLoggingCallback()
        val remoteDataSource = NotificationRemoteDataSource(RetrofitProvider.sstRetrofit, EntityIdStore)
        val markingAsRead = MarkNotificationsAsRead(callback,
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                notifications,
                remoteDataSource)
        markingAsRead.perform()
    }

    /**
     * Opens the challenge results screen. The intent is built only from the context.
     */
    private fun openChallenge(id: Long) {
        ViewUtils.presentSafely(this) {
            val intent = ChallengeResultsActivity.createIntent(it)
            startActivity(intent)
        }
    }

    /**
     * Shows the cached charity's project description in a web screen with an empty title. The page
     * is chosen from charity, not from the tapped notification.
     */
    private fun openCharityLink() {

        fun showNoLongerAvailable() {
            ViewUtils.presentSafely(this) {
                (activity as? TopLevelActivity)?.showMessage(
                        SnackbarMessage(ApplangaStrings.getString(context, R.string.info_no_longer_available_message),
                                ApplangaStrings.getString(context, R.string.info_no_longer_available_details)))
            }
        }

        ViewUtils.presentSafely(this) {
            // Uses the activity as context and stops if the fragment is no longer attached.
            val context = activity ?: return@presentSafely

            charity?.let {
                // A charity with a donation project opens that project's description. Otherwise it
                // opens the tree planting project's description. A missing description on either
                // path shows the no longer available message instead of an empty page.
                if (it.hasDonationProject()) {
                    // The description is wrapped by ViewUtils.wrapEditorialHtml. When the
                    // description is null, url is null and the message branch is taken.
                    val url = it.donation?.project?.description?.let { it2 ->
                        ViewUtils.wrapEditorialHtml(it2)
                    }

                    if (url != null) {
                        val intent = TitleAndWebActivity.createIntent(context, "", url)
                        startActivity(intent)
                    } else {
                        showNoLongerAvailable()
                    }
                } else {
                    val url = it.treePlanting?.project?.description?.let { it2 ->
                        ViewUtils.wrapEditorialHtml(it2)
                    }

                    if (url != null) {
                        val intent = TitleAndWebActivity.createIntent(context, "", url)
                        startActivity(intent)
                    } else {
                        showNoLongerAvailable()
                    }
                }
            } ?: showNoLongerAvailable()
        }
    }

    /**
     * The id is not passed on. openCharityLink decides what to show from the cached charity.
     */
    private fun openDonationProject(id: Long) {

        ViewUtils.presentSafely(this) {
            openCharityLink()
        }
    }

    /**
     * Starts CommunityActivity with true and finishes the current activity, so Back does not
     * return here.
     */
    private fun openCommunity() {
        ViewUtils.presentSafely(this) {
            val activity = activity as? AppCompatActivity ?: return@presentSafely
            val intent = CommunityActivity.createIntent(activity, true)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    private fun openLotteryDetails(id: Long) {
        ViewUtils.presentSafely(this) {
            // Only a lottery already held in MarketplaceCache can be opened. A cache miss does
            // nothing visible.
            val lottery = MarketplaceCache.getLottery(id) ?: return@presentSafely

            val activity = activity as? AppCompatActivity ?: return@presentSafely
            val intent = LotteryDetailsActivity.createIntent(activity, lottery)
            activity.startActivity(intent)
        }
    }

    /**
     * Opens the post, scrolled to the comment when commentId is set. Without a postId it reports a
     * localized post not found error instead.
     */
    private fun openPostDetails(postId: Long?, commentId: Long?) {
        ViewUtils.presentSafely(this) { c ->
            if (postId != null) {
                val intent = PostDetailsActivity.createIntent(c, postId, false, commentId)
                startActivity(intent)
            } else {
                ErrorReporter.report(ErrorInfo(ApplangaStrings.getString(c, R.string.error_post_not_found_title),
                        ApplangaStrings.getString(c, R.string.error_post_not_found_details)))
            }
        }
    }

    /**
     * Same path as openDonationProject. The id is not used and openCharityLink picks donation or
     * tree planting from the charity.
     */
    private fun openTreePlantingProject(id: Long) {
        ViewUtils.presentSafely(this) {
            openCharityLink()
        }
    }

    private fun registerNotificationListener() {
        adapter.clickListener = object : NotificationAdapter.OnNotificationClickListener {

            override fun onNotificationClicked(notification: Notification) {
                // Ignores taps that arrive after the fragment was removed, since the handlers
                // below need the fragment's activity and lifecycle.
                if (!isAdded) {
                    return
                }

                // Active notifications are skipped by sortAndDisplay, so they are marked read
                // here, on tap. Failures are only reported, and navigation goes ahead either way.
                if (notification.isDataActive) {
                    //mark notification as read
                    val notificationClickingCallback = NotificationMarkReadCallback()
                    val remoteDataSource = NotificationRemoteDataSource(RetrofitProvider.sstRetrofit, EntityIdStore)
                    val markingAsRead = MarkNotificationsAsRead(notificationClickingCallback,
                            CoroutineScope(Dispatchers.Main),
                            lifecycleScope,
                            listOf(notification),
                            remoteDataSource)
                    markingAsRead.perform()
                }

                // Each data type maps to one destination, and the when lists every type, Message
                // included.
                when (val data = notification.data) {
                    is NotificationData.Referral -> showQrCode()
                    is NotificationData.TreePlanting -> openTreePlantingProject(data.id)
                    is NotificationData.Donation -> openDonationProject(data.id)
                    is NotificationData.Lottery -> openLotteryDetails(data.id)
                    is NotificationData.Challenge -> openChallenge(data.id)
                    is NotificationData.Invitee -> openCommunity()
                    is NotificationData.Community -> openPostDetails(data.postId, data.comment?.id)
                    // messages have nothing to open
                    is NotificationData.Message -> { }
                }
            }
        }
    }

    /**
     * With detached true, the close button is shown and the app bar is made INVISIBLE, so it keeps
     * its space. Otherwise the close button is hidden and the app bar is visible. Missing
     * arguments count as false.
     */
    private fun updateToolbarVisibility() {
        val detached = arguments?.getBoolean(DETACHED_ARG_KEY, false) ?: false
        appBar.visibility = if (detached) {
            closeButton.visibility = View.VISIBLE
            View.INVISIBLE
        } else {
            closeButton.visibility = View.INVISIBLE
            View.VISIBLE
        }
    }
}
