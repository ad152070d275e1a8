package com.zenrania.changers.view.main

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.service.stepcounter.StepCounterService
import com.zenrania.changers.view.community.CommunityActivity
import com.zenrania.changers.view.home.HomeActivity
import com.zenrania.changers.view.marketplace.MarketplaceActivity
import com.zenrania.changers.view.settings.MoreScreenActivity
import com.zenrania.changers.view.shared.ViewUtils
import com.zenrania.changers.view.stats.StatisticsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Base of the screens of the bottom navigation (home, statistics, community, rewards, more): the
 * screen's fragment in the container, the bottom navigation with the screen's item selected, and
 * the fab when the screen names an icon for it.
 */
abstract class TopLevelActivity : BaseTrackingActivity() {

    abstract fun getTitleResId(): Int?

    abstract fun createInitialFragment(): Fragment

    abstract fun getDefaultNavItemId(): Int

    open fun getFabIconRes(): Int? = null

    open fun getLayoutResId(): Int = R.layout.toplevel_activity

    fun getContainerId(): Int = R.id.container

    // community_activity names the bar and the fab differently from toplevel_activity.
    val bottomNavView: BottomNavigationView
        get() = findViewById(R.id.bottomNavView) ?: findViewById(R.id.bottom_navigation)

    private val fab: FloatingActionButton?
        get() = findViewById(R.id.toplevelActivity_fab) ?: findViewById(R.id.toplevel_activity_fab)

    /** The running step counter service while this screen is started, else null. */
    var stepCounterService: StepCounterService? = null

    private val stepCounterConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            stepCounterService = (binder as? StepCounterService.LocalBinder)?.getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            stepCounterService = null
        }
    }

    private val networkCallback = NetworkChangeCallback(this)

    /** Runs the screen's resume cleanup when a network becomes available again. */
    class NetworkChangeCallback(private val activity: TopLevelActivity) : ConnectivityManager.NetworkCallback() {
        fun getActivity(): TopLevelActivity = activity

        override fun onAvailable(network: Network) {
            activity.runOnUiThread { NetworkResumeLambda(this, network)() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setupToolbar()
        getTitleResId()?.let { setToolbarTitleRes(it) }

        bottomNavView.menu.clear()
        bottomNavView.inflateMenu(R.menu.toplevel_bottomnav)
        BottomNavigationViewHelper.disableShiftMode(bottomNavView)
        bottomNavView.selectedItemId = getDefaultNavItemId()
        bottomNavView.setOnItemSelectedListener { item -> openNavItem(item.itemId) }

        val fabIcon = getFabIconRes()
        fab?.visibility = if (fabIcon != null) View.VISIBLE else View.GONE
        fabIcon?.let { fab?.setImageResource(it) }

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(getContainerId(), createInitialFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Flags 0: binds only to a step counter that is already running.
        bindService(Intent(this, StepCounterService::class.java), stepCounterConnection, 0)
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * The tracking sources' statuses are refreshed and stored; the Garmin cycling news shows once
     * where it is still to be shown.
     */
    override fun onResume() {
        super.onResume()
        showNotificationBadge()
        TrackingApi(EntityIdStore).listTrackingSources().enqueue(RefreshTrackingStatusCallback())
        if (!App.prefs.garminCyclingPromptShown) {
            App.prefs.garminCyclingPromptShown = true
            startActivityForResult(WhatsNewGarminCyclingPrompt.createIntent(this), REQUEST_GARMIN_CYCLING)
        }
    }

    /** The community item carries the unread notifications count the home screen stored; an earlier badge gives way. */
    fun showNotificationBadge() {
        val position = bottomNavView.menu.children.indexOfFirst { it.itemId == R.id.bottomnav_community }
        ((bottomNavView.getChildAt(0) as ViewGroup).getChildAt(position) as? ViewGroup)?.let { item ->
            item.findViewById<View>(R.id.notif_count)?.let(item::removeView)
        }
        BottomNavigationViewHelper.setNotificationBadge(bottomNavView, position, App.prefs.newNotifications)
    }

    /** The Garmin cycling news confirmed: Garmin becomes the source of cycling. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GARMIN_CYCLING && resultCode == RESULT_OK) {
            ActivateSourcesLambda(TransactionType.cyclingTypes(), TrackingApi(EntityIdStore), TrackingSource.GARMIN)()
        }
    }

    override fun onStop() {
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkCallback)
        unbindService(stepCounterConnection)
        stepCounterService = null
        super.onStop()
    }

    private fun openNavItem(itemId: Int): Boolean {
        if (itemId == getDefaultNavItemId()) return true
        val intent = when (itemId) {
            R.id.bottomnav_home -> HomeActivity.intentFor(this, finishOnBack = false)
            R.id.bottomnav_statistics, R.id.bielefeld_bottomnav_statistics -> StatisticsActivity.createIntent(this)
            R.id.bottomnav_community, R.id.bielefeld_bottomnav_community -> CommunityActivity.createIntent(this)
            R.id.bottomnav_rewards, R.id.bottomnav_vienna_rewards, R.id.bielefeld_bottomnav_rewards -> MarketplaceActivity.createIntent(this)
            R.id.bottomnav_more, R.id.bottomnav_vienna_more, R.id.bielefeld_bottomnav_more -> MoreScreenActivity.createIntent(this)
            else -> return false
        }
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        overridePendingTransition(0, 0)
        // This screen keeps its own item selected; the other screen selects its item.
        return false
    }

    fun showBottomBar() {
        bottomNavView.visibility = View.VISIBLE
    }

    fun hideBottomBar() {
        bottomNavView.visibility = View.GONE
    }

    fun showBottomNavigation() = showBottomBar()

    fun onOverlayShown() = hideBottomBar()

    fun showTopBar() {
        findViewById<View>(R.id.appBar)?.visibility = View.VISIBLE
    }

    fun hideTopBar() {
        findViewById<View>(R.id.appBar)?.visibility = View.GONE
    }

    /** Kudos need the organisation set up first: the More screen leads through it. */
    fun showKudosSetupPrompt() {
        startActivity(MoreScreenActivity.createIntent(this, launchOrganisationSettings = true))
    }

    fun showPermissionsDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.required_permissions_not_granted)
            .setPositiveButton(R.string.go_to_settings) { _, _ -> ViewUtils.openAppSettings(this) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun promptBatteryOptimizations() {
        App.prefs.ignoreBatteryOptimizationsRequested = true
        startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")))
    }

    /** Newly submitted activities change what the screen shows: its fragment is made afresh. */
    fun onActivitiesSubmitted() {
        supportFragmentManager.beginTransaction()
            .replace(getContainerId(), createInitialFragment())
            .commitAllowingStateLoss()
    }

    /** Reads Google Fit and sends what is new; GoogleFitManager calls onActivitiesSubmitted after. */
    fun fetchGoogleFitData() = preferences.retrieveAndSendGoogleFitData(this)

    companion object {
        private const val REQUEST_GARMIN_CYCLING = 7301
    }
}
