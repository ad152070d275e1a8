/*
 * Fills the home screen with its widgets. WidgetsFragment calls addWidgets when its view is
 * created and again on pull to refresh. addWidgets loads the world run info, clears the holder's
 * child fragments and views, and then runs every step of widgetSteps in order against one
 * transaction, which it commits at the end. The add functions each take a FragmentTransaction and
 * return whether they added a widget. The activity also answers the callbacks of the wheel, the
 * invite card, the QR screen and the challenge card. It routes place and airport picker results to
 * the manual entry card, uploads stored journeys after a recorded trip, and joins the user's push
 * channels once the profile is read.
 */
package com.zenrania.changers.view.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.hilt.fragment.HomeWheelFragment
import com.zenrania.changers.hilt.homefragment.DonationWidgetFragment
import com.zenrania.changers.hilt.homefragment.TreePlantingWidgetFragment
import com.zenrania.changers.invitefriends.InviteFriendsFragment
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.challenge.barwidget.CurrentChallengeFragment
import com.zenrania.changers.view.main.TopLevelActivity
import com.zenrania.changers.view.manualentry.ManualEntryFragment
import com.zenrania.changers.view.manualentry.AirportSearchActivity
import com.zenrania.changers.domain.model.manualentry.Airport
import com.google.android.libraries.places.widget.Autocomplete
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.stepsgoal.StepsGoalFragment
import com.zenrania.changers.allianzworldrun.AllianzWorldRunBannerFragment
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.journey.JourneyDao
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.view.customactivities.CustomActivityListActivity
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment
import com.zenrania.changers.view.manualtracking.prompts.rewardPrompt
import com.zenrania.changers.view.qrcode.QrCodeFragment
import com.zenrania.changers.view.settings.MoreScreenActivity
import com.zenrania.changers.view.stepcounter.GoogleFitPromptActivity
import com.zenrania.changers.view.stepcounter.StepCounterPromptActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.data.viewmodel.ProfileViewModel
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.preferences.AppPrompts
import com.zenrania.changers.service.pushnotifications.PushEvent
import com.zenrania.changers.service.pushnotifications.PushEventHandler
import com.zenrania.changers.service.pushnotifications.PusherAuth
import com.zenrania.changers.service.pushnotifications.PusherManager
import com.zenrania.changers.view.challenge.leaderboard.LeaderboardActivity
import com.zenrania.changers.view.challenge.widget.ChallengeFragment
import com.zenrania.changers.view.profile.ProfileActivity
import dagger.hilt.android.AndroidEntryPoint
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.usecase.notification.ReadNotificationStats
import com.zenrania.changers.shared.callback.FunctionReadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home screen: a scrolling column of widgets (wheel, world run banner, current challenge,
 * step goal, donation or tree planting, invite friends, manual entry), rebuilt on pull to refresh.
 */
@AndroidEntryPoint(TopLevelActivity::class)
class HomeActivity : Hilt_HomeActivity(), HomeWheelFragment.WheelActions, InviteFriendsFragment.Listener,
    QrCodeFragment.Listener, ChallengeFragment.ChallengeListener {

    /**
     * The tag is the class's simple name and labels this activity's AppLogger lines.
     */
    companion object {
        val tag: String = HomeActivity::class.java.simpleName
        private const val EXTRA_FINISH_ON_BACK = "finishOnBack"

        /**
         * finishOnBack defaults to true; false makes the back button send the task to the
         * background instead of finishing, as onBackPressed shows.
         */
        fun intentFor(context: Context, finishOnBack: Boolean = true): Intent =
            Intent(context, HomeActivity::class.java).putExtra(EXTRA_FINISH_ON_BACK, finishOnBack)
    }

    /** Holds the widget column; each widget is added into its container by the add functions. */
    class WidgetsFragment : Fragment(R.layout.home_fragment) {
        /**
         * addWidgets also runs after recreation, so child fragments restored by the system are
         * removed and built again instead of being kept.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            (activity as? HomeActivity)?.addWidgets(this)
            // If the root view is not a SwipeRefreshLayout, there is no pull to refresh, only this
            // first fill.
            val refresh = view as? SwipeRefreshLayout ?: return
            refresh.setOnRefreshListener {
                // The spinner stops at once, and the reload then runs with no progress shown.
                refresh.isRefreshing = false
                (activity as? HomeActivity)?.addWidgets(this)
            }
        }
    }

    /**
     * The list order is the order the steps run against the transaction. The lazy delegate builds
     * the list once, the first time addWidgets needs it, and every later refresh reuses it.
     */
    private val widgetSteps: List<(FragmentTransaction) -> Boolean> by lazy {
        listOf(
            AddWheelReference(this), AddWorldRunWidgetReference(this), AddChallengeWidgetReference(this),
            AddStepGoalWidgetReference(this), AddDonationWidgetReference(this),
            AddInviteFriendsWidgetReference(this), AddManualEntryReference(this), AddBottomSpacerReference(this)
        )
    }

    override fun getTitleResId(): Int? = null

    /**
     * The first fragment is the empty widget holder, which fills itself through addWidgets.
     */
    override fun createInitialFragment(): Fragment = WidgetsFragment()

    override fun getDefaultNavItemId(): Int = R.id.bottomnav_home

    /**
     * viewModels() keeps the same ProfileViewModel across configuration changes of this activity.
     */
    private val profileViewModel: ProfileViewModel by viewModels()

    /** Once the profile is read, the user's push channels (Beams and the Pusher user channel) are joined. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer follows this activity's lifecycle. Each new non-null profile registers the
        // user again and subscribes again; a null value is skipped.
        profileViewModel.getProfile().observe(this) { profile ->
            if (profile == null) return@observe
            PusherAuth.registerUser(profile)
            // All PushEvent values are subscribed, and every event received on the user's channel
            // goes to PushEventHandler.
            PusherManager.subscribeUser(profile.user.id, PushEvent.values().toList(), object : PusherManager.UserChannelListener(profile.user.id) {
                override fun onPushEvent(event: PushEvent, data: String?) = PushEventHandler.handle(event, data)
            })
        }
    }

    /** Each time the home screen shows, the notification stats are read: the unread count is what the community badge shows. */
    override fun onResume() {
        super.onResume()
        // The prompts are checked before the stats are read, on every resume and not only the
        // first.
        AppPrompts.showPrompts(this)
        // The callback logs the stats, stores the unread count, and then redraws the badge from
        // that stored value.
        ReadNotificationStats(FunctionReadCallback { stats ->
            NotificationStatsLogger(stats)
            App.prefs.newNotifications = stats.unread
            showNotificationBadge()
        }, CoroutineScope(Dispatchers.IO), lifecycleScope, AppModule.provideNotificationStatsRepository(),
            LastSuccessTimeRepository, LastFailureTimeRepository).perform()
    }

    /**
     * The base context is wrapped by Applanga before the activity uses it, so resources looked up
     * through it go through that wrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    /** The world run of the user's organisation (connections/allianzworldrun), read before the widgets are placed. */
    private var worldRun: AllianzWorldRunInfo? = null

    /** Replaces the widgets of the given holder, so a refresh loads every widget afresh. */
    fun addWidgets(holder: Fragment) {
        // lifecycleScope cancels the work if the activity is destroyed. Only the repository load
        // runs on Dispatchers.IO; the fragment work runs on the main thread.
        lifecycleScope.launch {
            worldRun = withContext(Dispatchers.IO) { AppModule.provideAllianzWorldRunRepository().load() }
            // The holder may have been removed while the load ran; in that case nothing is
            // changed.
            if (!holder.isAdded) return@launch
            val manager = holder.childFragmentManager
            val transaction = manager.beginTransaction()
            // Every existing child fragment is removed in the same transaction that adds the new
            // ones, so a refresh never leaves two sets on screen.
            manager.fragments.forEach { transaction.remove(it) }
            // Views are cleared directly as well, because the bottom spacer is a plain view and
            // not a fragment.
            holder.view?.findViewById<android.view.ViewGroup>(R.id.home_layout_container)?.removeAllViews()
            // count runs every step, including those after a false result, and counts only the
            // ones that return true.
            val added = widgetSteps.count { it(transaction) }
            AppLogger.logRaw(tag, "home widgets added: $added")
            // State loss is allowed here because the coroutine may resume after the activity has
            // saved its state.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * The listener is set so that the wheel's taps arrive at the WheelActions overrides below.
     */
    fun addWheel(transaction: FragmentTransaction): Boolean = add(transaction, HomeWheelFragment().also { it.listener = this })

    /**
     * worldRun holds whatever the last addWidgets load returned; when it is null, no banner is
     * added and the step returns false.
     */
    fun addAllianzWorldRunWidget(transaction: FragmentTransaction): Boolean {
        val info = worldRun ?: return false
        return add(transaction, AllianzWorldRunBannerFragment.newInstance(info).also {
            it.listener = WidgetSurfaceListenerImpl()
        })
    }

    fun addChallengeWidget(transaction: FragmentTransaction): Boolean = add(transaction, CurrentChallengeFragment())

    fun addStepGoalWidget(transaction: FragmentTransaction): Boolean = add(transaction, StepsGoalFragment())

    /** A tree planting project shows the tree widget, any other charity the donation widget. */
    fun addDonationWidget(transaction: FragmentTransaction): Boolean {
        // The charity is loaded on the calling thread, inside the step. Without a charity neither
        // widget is added and the step returns false.
        val charity = AppModule.provideTrackingSyncRepository().load() ?: return false
        if (charity.hasTreePlantingProject()) {
            val fragment = TreePlantingWidgetFragment.newInstance()
            // runOnCommit runs the task after the transaction has been committed, that is, after
            // the fragment has been added.
            transaction.runOnCommit(HomeDisplayTaskRunnable(fragment, this, transaction))
            return add(transaction, fragment)
        }
        val fragment = DonationWidgetFragment.newInstance()
        // The donation widget takes a refresh task where the tree widget takes a display task,
        // both with the same arguments.
        transaction.runOnCommit(HomeRefreshTaskRunnable(fragment, this, transaction))
        return add(transaction, fragment)
    }

    /** Shown until the user dismisses it. */
    fun addInviteFriendsWidget(transaction: FragmentTransaction): Boolean =
        App.prefs.inviteDismissed == 0L && add(transaction, InviteFriendsFragment.newInstance())

    fun addManualEntry(transaction: FragmentTransaction): Boolean = add(transaction, ManualEntryFragment())

    /** Keeps the last widget clear of the bottom navigation. */
    fun addBottomSpacer(transaction: FragmentTransaction): Boolean {
        // The spacer is added after the commit, once the new widgets have gone into the container,
        // so it sits below them. For example, 56 dp at a density of 2.75 gives 154 px.
        transaction.runOnCommit {
            supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().firstOrNull()?.view
                ?.findViewById<android.view.ViewGroup>(R.id.home_layout_container)
                ?.addView(Space(this), android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    (56 * resources.displayMetrics.density).toInt())
        }
        // The step returns true even though the spacer only appears after the commit.
        return true
    }

    /** A reminder created from the home screen reloads the widgets that show habits. */
    fun applyCreatedReminder(reminder: ReminderSettings, habitBuilder: HabitBuilder) {
        AppLogger.logRaw(tag, "reminder $reminder for $habitBuilder")
        // Only the first WidgetsFragment is reloaded; if none is showing, nothing happens.
        supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().firstOrNull()?.let { addWidgets(it) }
    }

    /**
     * The manual entry card starts the place (30 from, 31 to) and airport (32 from, 33 to) pickers
     * from this activity; their answers go back to the card.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This check comes before the general guard because the upload needs no result data.
        if (requestCode == 190 && resultCode == RESULT_OK) return uploadJourneys()
        if (resultCode != RESULT_OK || data == null) return
        // If the manual entry card is not in the widget holder, the result is dropped.
        val manualEntry = supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<ManualEntryFragment>()?.firstOrNull() ?: return
        // The airport extra is read for every request code; for place results, or a value that is
        // not an Airport, the cast gives null.
        val airport = data.getSerializableExtra(AirportSearchActivity.EXTRA_AIRPORT) as? Airport
        when (requestCode) {
            // getPlaceFromIntent reads the Place that the Places Autocomplete screen returned.
            30 -> manualEntry.setFromPlace(Autocomplete.getPlaceFromIntent(data))
            31 -> manualEntry.setToPlace(Autocomplete.getPlaceFromIntent(data))
            32 -> manualEntry.setFromAirport(airport)
            33 -> manualEntry.setToAirport(airport)
        }
    }

    /** A recorded trip ended (TrackingActivity, 190): the journeys stored are sent, then their reward is shown. */
    private fun uploadJourneys() {
        val journeys = JourneyDao(App.database)
        val stored = journeys.findAll()
        // With no stored journeys, no request is sent.
        if (stored.isEmpty()) return
        TrackingApi(EntityIdStore).sendJourneys(stored, object : BaseCallback<ArrayList<CreateMobilityActivityResponse>>() {
            override fun onSuccess(result: ArrayList<CreateMobilityActivityResponse>) {
                // The journeys are deleted only in onSuccess, so any that were not acknowledged
                // stay stored for a later upload. Every stored journey is expected to have an id.
                stored.forEach { journeys.deleteById(it.id!!) }
                // A null value counts as 0. For example, recoins of 2.0 and null with CO2 of 1.5
                // kg and 0.5 kg give 2.0 recoins and Weight(2.0).
                rewardPrompt(this@HomeActivity, result.sumOf { it.recoins ?: 0.0 }, Weight(result.sumOf { it.co2Avoided?.kg ?: 0.0 }))
                    .show(supportFragmentManager, PromptDialogFragment.TAG)
                onActivitiesSubmitted()
            }
        })
    }

    // The wheel's actions.
    override fun onActivitySelected(type: TransactionType) = trackActivity(type)

    /**
     * This opens the list of custom activities for the tapped category.
     */
    override fun onCustomCategory(category: CustomActivityCategory) =
        startActivity(CustomActivityListActivity.createIntent(this, category))

    /** No wheel button carries the conscious-living id this is tapped under. */
    override fun onConsciousLiving() = Unit

    /**
     * The QR screen opens on the scan tab.
     */
    override fun onQrRequested() = showQrCodes(QrCodeFragment.TAB_SCAN)

    /**
     * The fallback for walking opens the step counter prompt.
     */
    override fun onFallbackWalking() = startActivity(StepCounterPromptActivity.createIntent(this))

    /** The activity is tracked by another source than the app's own recording: the tracking settings show which. */
    override fun onManualEntry(type: TransactionType) = startActivity(MoreScreenActivity.createIntent(this, scrollToTracking = true))

    /**
     * This opens the Google Fit prompt.
     */
    override fun onGoogleFitRequested() = startActivity(GoogleFitPromptActivity.createIntent(this))

    override fun onNeedsOrganisation() = showKudosSetupPrompt()

    override fun onCancelled() = Unit

    // The invite friends widget: a tap shows the invite QR code; a confirmed dismissal hides the widget for good.
    override fun onInviteClosed() = showQrCodes(QrCodeFragment.TAB_INVITE)

    /**
     * Any non-zero timestamp makes addInviteFriendsWidget return false from now on, and the reload
     * drops the card.
     */
    override fun onDismissConfirmed() {
        App.prefs.inviteDismissed = System.currentTimeMillis()
        supportFragmentManager.fragments.filterIsInstance<WidgetsFragment>().firstOrNull()?.let { addWidgets(it) }
    }

    // The QR codes (scan and invite), over the screen as on the More screen.
    private fun showQrCodes(tab: Int) {
        // The QR screen is added over coordinatorLayout under its class name, so onCloseRequested
        // can find it. The back stack entry lets the back button close it too.
        supportFragmentManager.beginTransaction()
            .add(R.id.coordinatorLayout, QrCodeFragment.newInstance(tab), QrCodeFragment::class.simpleName)
            .addToBackStack(null)
            .commitAllowingStateLoss()
        hideBottomBar()
    }

    /** A code was scanned: its link is handled (DeepLinkHandler), the scanner closes. */
    override fun onScanRequested() = onCloseRequested()

    override fun onCloseRequested() {
        // If no QR screen is showing, nothing is popped and the bottom bar stays as it is.
        supportFragmentManager.findFragmentByTag(QrCodeFragment::class.simpleName) ?: return
        supportFragmentManager.popBackStack()
        // The bar comes back because showQrCodes hid it.
        showBottomBar()
    }

    // The current challenge card's rows.
    override fun notifyOrganisation() = startActivity(LeaderboardActivity.createOrganisationIntent(this))

    override fun openTeamType(teamTypeId: Long) = startActivity(LeaderboardActivity.createTeamTypeIntent(this, teamTypeId))

    override fun openProfile(profile: Profile) = startActivity(ProfileActivity.createIntent(this))

    override fun onBackPressed() {
        // When the extra is absent the default is true, so a plain intent gives the normal back
        // behaviour.
        if (intent.getBooleanExtra(EXTRA_FINISH_ON_BACK, true)) {
            super.onBackPressed()
        } else {
            // The task goes to the background and this activity stays alive, rather than
            // finishing.
            moveTaskToBack(true)
        }
    }

    /**
     * All widgets go into the same container, and the order of the add calls in the transaction
     * sets their order on screen.
     */
    private fun add(transaction: FragmentTransaction, fragment: Fragment): Boolean {
        transaction.add(R.id.home_layout_container, fragment)
        return true
    }
}
