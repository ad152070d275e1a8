/*
 * An abstract activity that other screens extend for shared setup, theming and the start of manual
 * tracking. Applanga wraps the context and menu inflater. onCreate registers the process lifecycle
 * observer, sets shared-element transitions and colours the status bar. onStart sends the user to
 * ForceUpgradeActivity once the stored threshold is reached. Colours come from StylesheetRegistry
 * through a selector and go to the toolbar, its title and the status bar. A tracking request goes
 * through trackActivity, which checks location and then permissions, then to startManualTracking,
 * which either warns about a type already being tracked or opens TrackingActivity for a result.
 */
package com.zenrania.changers.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.MenuInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.app.AppLifecycle
import com.zenrania.changers.data.permissions.PermissionManager
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.data.repository.statistics.ChallengeRepository
import com.zenrania.changers.data.repository.statistics.OrganisationStatisticsRepository
import com.zenrania.changers.data.repository.statistics.UserStatisticsRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.theming.Stylesheet
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadUserTeams
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.googlefit.GoogleFitManager
import com.zenrania.changers.googlefit.SolvaRenManager
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.service.sync.SyncTaskFactory
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.service.webapi.community.CommunityApiService
import com.zenrania.changers.service.webapi.marketplace.MarketplaceWebApi
import com.zenrania.changers.service.webapi.organisation.OrganisationWebApi
import com.zenrania.changers.service.webapi.user.TokenUserWebApi
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment
import com.zenrania.changers.view.manualtracking.prompts.alreadyTrackingPrompt
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.SharedUiUtils
import com.zenrania.changers.view.shared.SnackbarMessage
import com.zenrania.changers.view.tracking.TrackingActivity
import com.zenrania.changers.view.versionfiveupgrade.ForceUpgradeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseTrackingActivity : AppCompatActivity() {
    /**
     * Builds a new TrackingApi for each call, and any Throwable thrown inside is logged and
     * swallowed, so callers never see a failure from this request.
     */
    fun requestWearablesData() {
        try {
            TrackingApi(EntityIdStore.instance).requestWearablesData()
        } catch (throwable: Throwable) {
            AppLogger.logThrowable(throwable)
        }
    }

    /**
     * Nothing in this class assigns this slot; it is left for subclasses.
     */
    protected var currentOverlay: ErrorReporter.ErrorView? = null
    /**
     * Work posted to this handler runs on the main looper, so it is on the UI thread.
     */
    protected val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Lazy, so the database and Retrofit are not touched until a subclass first reads this
     * repository.
     */
    protected val userRepository by lazy {
        UserStatisticsRepository(
            EntityIdStore.instance,
            App.database,
            RetrofitProvider.activityRetrofit
        )
    }

    protected val dataRepository by lazy {
        OrganisationStatisticsRepository(
            EntityIdStore.instance,
            App.database,
            RetrofitProvider.activityRetrofit
        )
    }

    /**
     * Unlike the lazy repositories, this one is built when the activity object is constructed, so
     * App.database must be ready by then.
     */
    protected val statusRepository: EntityRepository<TrackingStatus> =
        TrackingStatusRepository(App.database)

    /**
     * Used only by applyBackgroundColor during onCreate; overriding it changes the status bar
     * colour set at creation.
     */
    protected open val topNavSelector = ".topnav"

    /**
     * These clients are built eagerly for every activity instance, and each is given the shared
     * EntityIdStore instance.
     */
    protected val trackingApi = TrackingApi(EntityIdStore.instance)
    protected val webApi = TokenUserWebApi(EntityIdStore.instance)
    protected val userApi = MarketplaceWebApi(EntityIdStore.instance)
    protected val activityApi = CommunityApiService(EntityIdStore.instance)
    protected val preferences = GoogleFitManager(EntityIdStore.instance)
    protected val settings = SolvaRenManager
    protected val sessionApi = OrganisationWebApi(EntityIdStore.instance)
    protected val syncManager = SyncTaskFactory(EntityIdStore.instance)


    /**
     * Each of these stores is resolved through AppModule on first access only and then reused for
     * the life of the activity.
     */
    protected val profileRepository: ValueStore<Profile> by lazy {
        AppModule.provideCommunityRepository()
    }

    
    protected val charityRepository: ValueStore<Charity> by lazy {
        AppModule.provideTrackingSyncRepository()
    }

    protected val teamTypesRepository: ValueStore<List<TeamType>> by lazy {
        AppModule.provideTeamTypeRepository()
    }

    protected val readUserTeams: ReadUserTeams.UserTeamSource by lazy {
        AppModule.provideUserTeamsRepository()
    }

    protected val trackingStatusesRepository: ValueStore<List<TrackingStatus>> by lazy {
        AppModule.provideTrackingStatusSettingsRepository()
    }

    protected val customActivityCategoriesRepository: ValueStore<List<CustomActivityCategory>> by lazy {
        AppModule.provideCustomActivityCategoryRepository()
    }

    protected val deviceRepository: ChallengeRepository by lazy {
        AppModule.provideTrackingRepository()
    }

    override fun attachBaseContext(context: Context) {
        // Gives Applanga the base context, so resource lookups made through this activity pass
        // through its wrapper.
        super.attachBaseContext(Applanga.wrap(context))
    }

    private fun applyBackgroundColor() {
        // If the stylesheet has no background-color, the status bar keeps its theme colour.
        StylesheetRegistry.getStylesheet(topNavSelector).getStyle("background-color")?.let { color ->
            applyStatusBarColor(Colour.parse(color))
        }
    }

    /**
     * This selector is separate from topNavSelector: it drives stylesheet and backgroundColour,
     * which styleToolbar reads, so overriding one selector leaves the other path unchanged.
     */
    protected open val topNavSelectorDefault: String = ".topnav"
    protected open val backgroundColour: Colour?
        get() = stylesheet.getStyle("background-color")?.let { Colour.parse(it) }
    protected val stylesheet: Stylesheet
        get() = StylesheetRegistry.getStylesheet(topNavSelectorDefault)
    private fun observeProcessLifecycle() {
        // Runs on every onCreate of every subclass, each time with the same AppLifecycle object.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycle)
    }

    private fun configureSharedElementTransitions() {
        // Uses 400 ms with deceleration. The safe calls make this a no-op when the window has no
        // shared-element transition.
        window?.sharedElementEnterTransition?.setDuration(400L)?.interpolator = DecelerateInterpolator()
        window?.sharedElementReturnTransition?.setDuration(400L)?.interpolator = DecelerateInterpolator()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first so the window exists before the transitions and status bar
        // colour are set.
        super.onCreate(savedInstanceState)
        observeProcessLifecycle()
        configureSharedElementTransitions()
        applyBackgroundColor()
    }

    override fun onDestroy() {
        CoroutineScope(Dispatchers.Main).launch{
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        ErrorReporter.attach(this, null)
        AppLogger.logRaw(
            AppLogger.getTag(this),
            "versionNeedingUpgrade: ${App.prefs.versionNeedingUpgrade}, current version: 5036"
        )
        // Force an upgrade once the stored minimum version reaches this build
        if (App.prefs.versionNeedingUpgrade >= 5036 && this !is ForceUpgradeActivity) {
            // The type check keeps ForceUpgradeActivity from relaunching itself in a loop.
            // finish() removes this screen, so Back cannot return to it. For example, a stored
            // value of 5036 redirects and 5035 does not.
            startActivity(ForceUpgradeActivity.createIntent(this))
            finish()
        }
    }

    /**
     * Empty default hook; this class never calls it.
     */
    open fun onResumeCleanup(): Unit = Unit

    open fun runWhenResumed(action: () -> Unit) {
        // Once the activity is finishing the action is dropped. Otherwise it waits until the
        // lifecycle is RESUMED and is cancelled with lifecycleScope when the activity is
        // destroyed.
        if (!isFinishing) {
            lifecycleScope.launchWhenResumed { action() }
        }
    }

    override fun getMenuInflater(): MenuInflater {
        // The inflater is wrapped twice: first with the activity and the platform inflater, then
        // the result is wrapped again.
        val menuInflater = Applanga.getMenuInflater(this, super.getMenuInflater())
        return Applanga.getMenuInflater(menuInflater)
    }

    protected open fun setToolbarTitle(string: String) {
        // Does nothing when the layout has no toolbarTitle. The text is turned into a Spanned
        // before Applanga sets it.
        findViewById<TextView>(R.id.toolbarTitle)?.let { Applanga.setText(it, ValueFormatter.toSpanned(string)) }
    }

    protected open fun setToolbarTitleRes(@StringRes titleRes: Int) {
        findViewById<TextView>(R.id.toolbarTitle)?.let { Applanga.setText(it, ValueFormatter.toSpanned(LocalizedStrings.getString(this, titleRes))) }
    }

    protected fun setLightStatusBar() {
        // Assigns the flag rather than adding it, so every other visibility flag on the content
        // view is cleared.
        findViewById<View>(android.R.id.content)?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    protected fun setNavigationBarColorRes(@ColorRes colorRes: Int) {
        // The window must draw system bar backgrounds before navigationBarColor has any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = ContextCompat.getColor(this, colorRes)
    }

    protected fun applyNavigationBarColor(@ColorRes colorRes: Int) {
        setNavigationBarColorRes(colorRes)
    }

    protected open fun applyToolbarColor(@ColorRes res: Int) {
        // The toolbar and the status bar get the same resolved colour; if there is no toolbar,
        // only the status bar changes.
        val color = ContextCompat.getColor(this, res)
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(color)
        setStatusBarColorInt(color)
    }

    /**
     * A light colour keeps the existing flags and adds the light-status flag. For example, 0x0100
     * becomes 0x2100. Note that this branch never clears the flag.
     */
    fun setStatusBarColorInt(@ColorInt color: Int) {
        window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = color
            val decorView = it.decorView
            val visibility = decorView.systemUiVisibility
            // A dark colour resets all system UI visibility flags
            val newVisibility = if (Colour(color).isLight) {
                visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                0
            }
            decorView.systemUiVisibility = newVisibility
        }
    }

    /**
     * Same logic as setStatusBarColorInt, but takes a Colour; applyBackgroundColor calls it during
     * onCreate.
     */
    fun applyStatusBarColor(colour: Colour) {
        window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = colour.asInt
            val decorView = it.decorView
            val visibility = decorView.systemUiVisibility
            // A dark colour sets visibility to 0, which drops every flag, layout flags included,
            // and not only the light-status flag.
            val newVisibility = if (colour.isLight) {
                visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                0
            }
            decorView.systemUiVisibility = newVisibility
        }
    }

    @SuppressLint("NewApi")
    protected fun isLocationEnabled2(context: Context): Boolean {
        // On P and later this asks this activity's LocationManager and ignores the context
        // argument. Earlier versions read LOCATION_MODE through the context, and a missing setting
        // counts as disabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lm = getSystemService(LOCATION_SERVICE) as LocationManager
            lm.isLocationEnabled
        } else {
            try {
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }
        }
    }

    open fun showMessage(data: SnackbarMessage) {
        // Shows a snackbar when the layout has coordinatorLayout. Otherwise it builds an
        // AlertDialog with message as the title, details as the body and an OK button that
        // dismisses it.
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout)?.let { layout ->
            SharedUiUtils.showSnackbar(layout, data)
        } ?: Applanga.setPositiveButton(
            Applanga.setMessage(
                Applanga.setTitle(
                    AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppTheme_AlertDialogStyle)),
                    data.message
                ),
                data.details
            ),
            LocalizedStrings.getString(this, R.string.okay)
        ) { dialog, _ -> dialog.dismiss() }.show()
    }

    private fun recordActivity(activityType: TransactionType) {
        // With the permissions already granted, tracking starts at once. Otherwise only the
        // request for this one type is made, and this method does not start tracking afterwards.
        if (PermissionManager.hasPermissions(this, TrackingSource.MANUAL)) {
            startManualTracking(activityType)
        } else {
            val requestTypes = listOf(activityType)
            PermissionManager.requestPermissions(this, TrackingSource.MANUAL, requestTypes)
        }
    }

    protected fun trackActivity(activityType: TransactionType) {
        // Does nothing on a finishing or destroyed activity. With location off, the error dialog's
        // action opens the system location settings. Before Marshmallow there is no runtime
        // permission step, so tracking starts directly.
        if (!isFinishing && !isDestroyed) {
            if (!isLocationEnabled2(this)) {
                ErrorReporter.showDialog(
                    ErrorInfo(
                        message = LocalizedStrings.getString(this, R.string.location_is_not_enabled),
                        details = LocalizedStrings.getString(this, R.string.changers_needs_location_to_track_journeys),
                        action = LocalizedStrings.getString(this, R.string.location_settings),
                        actionListener = { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                    )
                )
            } else {
                if (ValueFormatter.isMarshmallowOrLater)
                    recordActivity(activityType)
                else
                    startManualTracking(activityType)
            }
        }
    }

    protected fun startManualTracking(manualType: TransactionType) {
        val holder = App
        // Another activity type is already being tracked
        if (holder.prefs.isManualTracking && (!holder.prefs.isManualTracking || holder.prefs.manualTrackingActivity != manualType.code)) {
            // The condition reduces to: tracking is on and the stored code differs from the
            // requested one. For example, tracking walking and asking for cycling shows the prompt
            // for walking, while asking for walking again opens TrackingActivity.
            val activeTypeCode = TransactionType.fromCode(holder.prefs.manualTrackingActivity)
            alreadyTrackingPrompt(this, activeTypeCode!!).show(
                supportFragmentManager,
                PromptDialogFragment.TAG
            )
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            // Request code 190 sends the tracking result to this activity's onActivityResult,
            // which subclasses handle.
            startActivityForResult(
                TrackingActivity.createIntent(
                    this,
                    manualType
                ),190
            )
        }
    }

    protected open fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title is looked up inside the toolbar, so a toolbarTitle elsewhere in the layout is
        // ignored.
        styleToolbar(toolbar, toolbar?.findViewById<TextView>(R.id.toolbarTitle))
    }

    protected fun styleToolbar(toolbar: Toolbar?, toolbarTitle: TextView?) {
        // Each style is applied only when both its view and its stylesheet entry exist. The
        // background colour also sets the status bar, which changes the light-status flag as
        // setStatusBarColorInt describes.
        val stylesheet = this.stylesheet
        val background = backgroundColour
        val textColour = stylesheet.getStyle("text-color")?.let { Colour.parse(it) }
        val iconColour = stylesheet.getStyle("icon-color")?.let { Colour.parse(it) }

        if (toolbar != null && background != null) {
            val backgroundInt = background.asInt
            toolbarTitle?.setBackgroundColor(backgroundInt)
            toolbar.setBackgroundColor(backgroundInt)
            setStatusBarColorInt(backgroundInt)
        }
        if (toolbarTitle != null && textColour != null) {
            toolbarTitle.setTextColor(textColour.asInt)
        }
        // Tinting happens only when the toolbar has a navigation icon and the stylesheet defines
        // icon-color.
        toolbar?.navigationIcon?.let { drawable ->
            if (iconColour != null) drawable.setTint(iconColour.asInt)
        }
    }

    /**
     * Status records are keyed by the transaction type's code converted to Long; null means no
     * stored status for that type.
     */
    protected fun getWalkingStatus():TrackingStatus? = statusRepository.findById(TransactionType.ACTIVITY_WALKING.code.toLong())
    protected fun getCyclingStatus(): TrackingStatus? = statusRepository.findById(
        TransactionType.ACTIVITY_CYCLING.code.toLong())

    /**
     * Shared request codes, so subclasses can match results and permission callbacks against the
     * same values.
     */
    companion object {
        const val REQUEST_CODE_30 = 30
        const val REQUEST_CODE_31 = 31
        const val REQUEST_CODE_32 = 32
        const val REQUEST_CODE_33 = 33
        const val REQUEST_CODE_101 = 101
        const val REQUEST_CODE_5992 = 5992
        const val REQUEST_CODE_5993 = 5993
        const val REQUEST_CODE_205 = 205
        const val REQUEST_CODE_707 = 707
        const val REQUEST_CODE_709 = 709
        const val REQUEST_CODE_102 = 102
        const val REQUEST_CODE_103 = 103
        const val REQUEST_CODE_107 = 107
    }
}
