/*
 * Shows a wheel of activity buttons around a yearly CO2 balance figure, and hands each tap to a
 * host through the WheelActions listener. Each onStart, if 30 seconds have passed, three use cases
 * load custom categories, user statistics and challenges. Categories rebuild the wheel, statistics
 * drive the CO2 label and its colours, and challenges only set activeChallenge, which later gates
 * walking, cycling and public transport taps. The static view setup in onActivityCreated must run
 * after onCreateView has inflated the layout, because every helper reaches its views through
 * requireView.
 */
package com.zenrania.changers.hilt.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.AnalyticsTracker
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.data.viewmodel.ProfileViewModel
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.customactivity.ReadCustomCategories
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.UiUtils
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.googlefit.GoogleFitManager
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.customviews.StyleableConstraintLayout
import com.zenrania.changers.view.customviews.StyleableFrameLayout
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.settings.MoreScreenActivity
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.TitleAndWebActivity
import com.zenrania.changers.view.shared.ViewUtils
import com.szugyi.circlemenu.view.CircleLayout
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import org.joda.time.LocalDate

/**
 * Main homepage.
 * Displays a wheel with all interactive elements, which the user can use to start activity tracking: Walking, cycling
 * "others" and custom sliced items.
 * Also displays metrics about CO2 savings.
 */
@AndroidEntryPoint(com.zenrania.changers.ui.base.ChallengeScreenFragment::class)
class HomeWheelFragment : Hilt_HomeWheelFragment() {
    
    /**
     * Scoped to the host activity, so the profile read here is the one the activity and its other
     * fragments share; a profile that has not loaded yet reads as null.
     */
    private val profileViewModel: ProfileViewModel by activityViewModels()
    
    /**
     * Callbacks that the host implements; every tap path goes through the nullable listener, so
     * taps do nothing while no host has set it.
     */
    interface WheelActions {
        fun onActivitySelected(type: TransactionType)
        fun onCustomCategory(category: CustomActivityCategory)
        fun onConsciousLiving()
        fun onQrRequested()
        fun onFallbackWalking()
        fun onManualEntry(type: TransactionType)
        fun onGoogleFitRequested()
        fun onNeedsOrganisation()
        fun onCancelled()
    }
    
    private lateinit var analytics: AnalyticsTracker
    /**
     * Preferences store that buildWheel reads for the running manual tracking and updateWheel
     * writes the CO2 balance to.
     */
    private val statusStore = PreferencesService(App.context)
    /**
     * Starts at zero, so the first onStart always passes the 30-second check.
     */
    private var lastRefreshTime: Long = 0L
    var listener: WheelActions? = null
    
    private var activeChallenge: Challenge? = null
    
    /**
     * Results that arrive after the fragment is detached are dropped, so updateWheel never runs
     * without a host.
     */
    private val statisticsObserver = FunctionReadCallback<UserStatistics> { effective ->
        if (!isAdded) return@FunctionReadCallback
        updateWheel(effective)
    }
    
    /**
     * Keeps the first challenge whose current flag is exactly true; a null flag does not count,
     * and an empty list leaves activeChallenge null.
     */
    private val challengesObserver = FunctionReadCallback<List<Challenge>> { challenges ->
        activeChallenge = challenges.firstOrNull { it.current == true }
    }
    
    /**
     * Any category result, fresh or cached after an error, rebuilds the wheel; a plain error only
     * logs and leaves the existing wheel as it is.
     */
    private val categoriesCallback = object : ReadEntity.EntityCallback<List<CustomActivityCategory>> {
        override fun onSuccess(entity: List<CustomActivityCategory>) {
            showCategories(entity)
        }
        
        override fun onError(throwable: Throwable) {
            AppLogger.logException(
                HomeWheelFragment::class.simpleName,
                throwable
            )
        }
        
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: List<CustomActivityCategory>) {
            AppLogger.logException(
                HomeWheelFragment::class.simpleName,
                throwable
            )
            showCategories(cachedVersion)
        }
    }
    
    // region Lifecycle Callbacks
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before any tap handler runs, because every handler logs through analytics.
        analytics = App.analytics
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.home_wheel_fragment, container, false)
    
    /**
     * Sets up only the static parts: background, earth touch, settings button and title; the
     * data-driven wheel comes later from loadWheelData.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyBackground()
        setupEarthTouch()
        setupSettingsButton()
        setupTitle()
    }
    
    /**
     * Runs on every return to the screen, but loadWheelData throttles the actual reads.
     */
    override fun onStart() {
        super.onStart()
        loadWheelData()
    }
    
    /**
     * Hands the wheel card to the base class as this screen's content view.
     */
    override fun getContentView(): View = requireView().findViewById<StyleableFrameLayout>(R.id.view_wheel_card)
    
    // endregion
    // region Continuous Loading Helpers
    
    private fun loadWheelData() {
        // Refresh at most once every 30 seconds
        val isDue = System.currentTimeMillis() - lastRefreshTime >= TimeUnit.SECONDS.toMillis(30)
        // The timestamp is stored right after the three reads are started, not when they finish,
        // so a failed load is not retried until 30 seconds later.
        if (!isDue) return
        val callCtx = true
        val bypassStaleness2 = false
        ReadCustomCategories(
            categoriesCallback, CoroutineScope(Dispatchers.IO), lifecycleScope,
            getCategoryRepository(), LastSuccessTimeRepository, LastFailureTimeRepository,
            callCtx
        ).perform()
        ReadCurrentUserStatistics(
            statisticsObserver, CoroutineScope(Dispatchers.IO), lifecycleScope,
            AppModule.provideTrackingDataRepository(), LastSuccessTimeRepository, LastFailureTimeRepository,
            bypassStaleness2, callCtx
        ).perform()
        ReadChallenges(
            challengesObserver,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideTrackingRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            bypassStaleness2,
            callCtx,
            1, 1
        ).perform()
        markRefreshed()
    }
    
    /**
     * Only loadWheelData calls this; the value it stores is the one the throttle compares against.
     */
    private fun markRefreshed() {
        lastRefreshTime = System.currentTimeMillis()
    }
    
    // endregion
    // region Earth Touch Detection
    
    private fun setupEarthTouch() {
        val earthClicable = requireView().findViewById<View>(R.id.wheel_earth_clicable)
        // performClick runs on every touch event, and returning false leaves the event unconsumed,
        // so the view's own click handling still gets it.
        earthClicable.setOnTouchListener { v, event ->
            val circles = requireView().findViewById<AppCompatImageView>(R.id.wheel_circles)
            // The circles look pressed only while the latest event is ACTION_DOWN; any move, up or
            // cancel event clears the state.
            circles.isPressed = event.action == MotionEvent.ACTION_DOWN
            v.performClick()
            false
        }
    }
    
    // endregion
    // region Wheel Construction
    
    private fun buildWheel(categories: List<CustomActivityCategory>) {
        val spinner = requireView().findViewById<CircleLayout>(R.id.wheel_circle_layout)
        // Clearing first lets each category result rebuild the wheel from scratch without
        // duplicate buttons.
        spinner.removeAllViews()
        
        // Keyed by slug and holding only id and slug; if two categories share a slug, the later
        // one wins.
        val bySlug = mutableMapOf<String, CustomActivityCategory>().apply {
            categories.forEach { put(it.slug, CustomActivityCategory(id = it.id, slug = it.slug)) }
        }
        
        val buttons = mutableListOf<HomeWheelButton>()
        // One shared listener routes every wheel button by its view id; ids with no branch do
        // nothing.
        val onClickWheel = View.OnClickListener { v ->
            when {
                v.id == R.id.wheel_button_walk -> handleWalkingTapped()
                v.id == 2131363747 -> handleConsciousLivingTap()
                else -> when (v.id) {
                    R.id.wheel_button_beahero -> openTitleWeb()
                    R.id.wheel_button_consciousLiving -> handleCategoryTap(bySlug["conscious_living"])
                    R.id.wheel_button_custom_a, R.id.wheel_button_custom_b, R.id.wheel_button_custom_c, R.id.wheel_button_custom_d, R.id.wheel_button_custom_e, R.id.wheel_button_custom_f -> handleCategoryTap(bySlug[""])
                    R.id.wheel_button_cycling -> handleCyclingTap()
                    R.id.wheel_button_nutrition -> handleCategoryTap(bySlug["nutrition"])
                    R.id.wheel_button_publicTrasport -> handlePublicTransportTap()
                    R.id.wheel_button_qrcode -> dispatchQrScanner()
                    R.id.wheel_button_safety -> handleCategoryTap(bySlug["safety"])
                    R.id.wheel_button_seminar -> handleCategoryTap(bySlug["medical"])
                    R.id.wheel_button_sport -> handleCategoryTap(bySlug["sport"])
                }
            }
        }
        
        // Without a context no button is created, so the wheel stays empty.
        val ctx = context
        if (ctx != null) {
            // A category counts only if it is present with enabled exactly true; a null enabled
            // flag hides its button.
            fun hasCategory(slug: String) = slug.isNotBlank() && categories.any { it.slug == slug && it.enabled == true }
            fun addButton(id: Int, drawableRes: Int) {
                // Any failure while creating a button is logged and that button is skipped, so the
                // others still appear.
                try {
                    val button = HomeWheelButton(ctx)
                    button.id = id
                    button.imageDrawable = ContextCompat.getDrawable(ctx, drawableRes)
                    button.setOnClickListener(onClickWheel)
                    buttons.add(button)
                } catch (e: Throwable) {
                    AppLogger.logError(HomeWheelFragment::class.simpleName, "Cannot add wheel button $id.", e)
                }
            }
            
            // The order of these calls is the order the buttons are added to the CircleLayout.
            // Walking and cycling are added whenever a context exists.
            addButton(R.id.wheel_button_walk, R.drawable.wheel_walking)
            addButton(R.id.wheel_button_cycling, R.drawable.wheel_cycling)
            if (BuildConfig.ENABLE_HEALTHY_NUTRITION && hasCategory("nutrition")) addButton(R.id.wheel_button_nutrition, R.drawable.wheel_nutrition)
            if (!BrandChecks.isHeroEdition && !BrandChecks.isWithoutPublicTransport && hasCategory("")) addButton(R.id.wheel_button_custom_a, R.drawable.custom_activity_a_wheelbutton)
            if (hasCategory("")) addButton(R.id.wheel_button_custom_b, R.drawable.custom_activity_b_wheelbutton)
            if (hasCategory("")) addButton(R.id.wheel_button_custom_c, R.drawable.custom_activity_c_wheelbutton)
            if (hasCategory("")) addButton(R.id.wheel_button_custom_d, R.drawable.custom_activity_d_wheelbutton)
            if (hasCategory("")) addButton(R.id.wheel_button_custom_e, R.drawable.custom_activity_e_wheelbutton)
            if (hasCategory("")) addButton(R.id.wheel_button_custom_f, R.drawable.custom_activity_f_wheelbutton)
            if (BuildConfig.ENABLE_WORK_SAFETY && hasCategory("safety")) addButton(R.id.wheel_button_safety, R.drawable.wheel_safety)
            if (BuildConfig.ENABLE_CONSCIOUS_LIVING && hasCategory("conscious_living")) addButton(R.id.wheel_button_consciousLiving, R.drawable.wheel_consciousliving)
            if (BrandChecks.isHeroEdition) addButton(R.id.wheel_button_beahero, R.drawable.ic_wheel_beahero_xml)
            if (BuildConfig.ENABLE_QRCODE_SCANNER && BrandChecks.isHeroEdition) addButton(R.id.wheel_button_qrcode, R.drawable.ic_qrcode_xml)
            if (BuildConfig.ENABLE_SPORT && hasCategory("sport")) addButton(R.id.wheel_button_sport, R.drawable.wheel_sport)
            if (BuildConfig.ENABLE_MEDICAL_PREVENTION && hasCategory("medical")) addButton(R.id.wheel_button_seminar, R.drawable.wheel_medical)
            // This brand condition is the opposite of the earlier custom_a condition, so that
            // button is added at most once: near the start for some brands and near the end for
            // others.
            if ((BrandChecks.isWithoutPublicTransport || BrandChecks.isHeroEdition) && hasCategory("")) addButton(R.id.wheel_button_custom_a, R.drawable.custom_activity_a_wheelbutton)
            // Public transport is always added last unless the brand has no public transport.
            if (!BrandChecks.isWithoutPublicTransport) addButton(R.id.wheel_button_publicTrasport, R.drawable.wheel_publictransport)
        }
        
        // Spreads the start delays over one second. For example, 4 buttons give a 250 ms step, so
        // the buttons start fading at 0, 250, 500 and 750 ms, and each fade lasts 1000 ms.
        val animationDuration = 1000 / buttons.size
        for ((index, wheelButton) in buttons.withIndex()) {
            spinner.addView(wheelButton)
            wheelButton.alpha = 0f
            wheelButton.animate().alpha(1f).setDuration(1000).setStartDelay(index * animationDuration.toLong()).start()
        }
        
        // The preferences are read on the IO dispatcher, and the button changes are posted back
        // through lifecycleScope so they apply only while the fragment is resumed.
        GlobalScope.launch(Dispatchers.IO) {
            val prefs = statusStore
            val isTrackingRunning = prefs.isManualTracking
            // An activity code that cannot be parsed gives a null type, so no button shows
            // progress.
            val txType = try { TransactionType.fromCode(prefs.manualTrackingActivity) } catch (e: Exception) { null }
            
            lifecycleScope.launchWhenResumed {
                if (!isAdded) return@launchWhenResumed
                // Since there is only one stored activity type, at most one of these three buttons
                // shows progress.
                buttons.firstOrNull { it.id == R.id.wheel_button_cycling }?.progressVisible = isTrackingRunning && txType == TransactionType.ACTIVITY_CYCLING
                buttons.firstOrNull { it.id == R.id.wheel_button_walk }?.progressVisible = isTrackingRunning && txType == TransactionType.ACTIVITY_WALKING
                buttons.firstOrNull { it.id == R.id.wheel_button_publicTrasport }?.progressVisible = isTrackingRunning && txType == TransactionType.ACTIVITY_PUBLIC_TRANSPORT
            }
        }
    }
    
    // endregion
    // region Activity Tracking
    
    private fun startActivityTracking(activityType: TransactionType) {
        // The tracking status is looked up with the activity type's code as its id; if there is no
        // record, the source is null.
        val activeTracking = TrackingStatusRepository(App.database).findById(activityType.code.toLong())?.let { it.sourceId }
        when {
            // The branches are checked in order. Organisation gating comes first. Then a null or
            // non-manual source goes to manual entry. So the Google Fit and walking fallback
            // checks are reached only with a MANUAL source, and Google Fit wins over the fallback
            // when both apply.
            isPersonalWithoutChallenge() ->
                listener?.onNeedsOrganisation()
            isNotManual(activeTracking) ->
                listener?.onManualEntry(activityType)
            isGoogleFitEligible(activityType, activeTracking) ->
                listener?.onGoogleFitRequested()
            shouldUseWalkingFallback(activityType, activeTracking) ->
                listener?.onFallbackWalking()
            else ->
                listener?.onActivitySelected(activityType)
        }
    }
    
    private fun handleCategoryTap(category: CustomActivityCategory?) {
        // If a slug was not in the loaded categories, the tap does nothing.
        category?.let { listener?.onCustomCategory(it) }
    }
    
    private fun handleConsciousLivingTap() {
        val consciousLiving = "conscious_living"
        // The event label is the localized category name when the type and its string are found;
        // otherwise it falls back to the slug.
        ActivityResourceProvider.findCustomActivityTypeBySlug(consciousLiving)?.let {
            val categoryName = ApplangaStrings.getString(context, it.name)
            analytics.logActivityEvent("ui", "home.tap.add", categoryName ?: consciousLiving)
        } ?: analytics.logActivityEvent("ui", "home.tap.add", consciousLiving)
        listener?.onConsciousLiving()
    }
    
    private fun handlePublicTransportTap() {
        analytics.logActivityEvent("ui", "home.tap.add", "pt")
        startActivityTracking(TransactionType.ACTIVITY_PUBLIC_TRANSPORT)
    }
    
    private fun handleCyclingTap() {
        analytics.logActivityEvent("ui", "home.tap.add", "cycling")
        startActivityTracking(TransactionType.ACTIVITY_CYCLING)
    }
    
    private fun handleWalkingTapped() {
        analytics.logActivityEvent("ui", "home.tap.add", "walking")
        startActivityTracking(TransactionType.ACTIVITY_WALKING)
    }
    
    private fun isPersonalWithoutChallenge(): Boolean {
        // True only when the profile is loaded and its organisation is explicitly not global, and
        // no current challenge exists; a profile that has not loaded gives false.
        val isNotGlobal = profileViewModel.getProfile().value?.organisation?.isGlobal == false
        return isNotGlobal && activeChallenge == null
    }
    
    private fun dispatchQrScanner() {
        listener?.onQrRequested()
    }
    
    private fun openTitleWeb() {
        // Does nothing until both a context and a loaded profile exist; a null organisation
        // description is shown as empty HTML.
        val ctx = context ?: return
        profileViewModel.getProfile().value?.let { profile ->
            ctx.startActivity(TitleAndWebActivity.createIntent(
                ctx, "",
                ViewUtils.wrapEditorialHtml(profile.organisation.description ?: "")
            ))
        }
    }
    
    private fun isNotManual(activeTx: TrackingSource?): Boolean {
        // A null source also counts as not manual, so activity types with no tracking status go to
        // manual entry.
        return activeTx != TrackingSource.MANUAL
    }
    
    private fun isGoogleFitEligible(step: TransactionType, activeTx: TrackingSource?): Boolean {
        val prefs = App.prefs
        // All five conditions must hold: walking, a MANUAL source, the step prompt not dismissed,
        // the build flag on and Google Fit installed.
        return TransactionType.ACTIVITY_WALKING == step
                && activeTx == TrackingSource.MANUAL
                && !prefs.isStepTrackingPromptDismissed
                && BuildConfig.ENABLE_GOOGLE_FIT
                && GoogleFitManager.isGoogleFitInstalled(App.context)
    }
    
    private fun shouldUseWalkingFallback(step: TransactionType, activeTx: TrackingSource?): Boolean {
        val prefs = App.prefs
        // The same checks as Google Fit, but without the build flag and install check and with a
        // step sensor check; it is reached only when Google Fit is not eligible.
        return TransactionType.ACTIVITY_WALKING == step
                && activeTx == TrackingSource.MANUAL
                && !prefs.isStepTrackingPromptDismissed
                && UiUtils.hasStepSensors(App.context)
    }
    
    // endregion
    // region CO2 Display
    
    private fun showEmissionLabels() {
        val ctx = context ?: return
        resolveBackgroundColour(ctx)
        // The label, circles and earth are set again on each statistics update, because the
        // savings path writes the same views.
        val emissionTextView = requireView().findViewById<StyleableTextView>(R.id.wheel_kg_co2_savings)
        emissionTextView.text = ApplangaStrings.getString(ctx, R.string.home_center_emission_label)
        val circles = requireView().findViewById<AppCompatImageView>(R.id.wheel_circles)
        circles.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.home_wheel_circles))
        val earth = requireView().findViewById<AppCompatImageView>(R.id.wheel_earth)
        earth.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.home_wheel_earth))
    }
    
    private fun showSavingsLabels() {
        val ctx = context ?: return
        val backgroundColour = resolveBackgroundColour(ctx)
        val circles = requireView().findViewById<AppCompatImageView>(R.id.wheel_circles)
        circles.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.home_wheel_circles))
        val savingsTextView = requireView().findViewById<StyleableTextView>(R.id.wheel_kg_co2_savings)
        savingsTextView.text = ApplangaStrings.getString(ctx, R.string.home_center_savings_label)
        val earth = requireView().findViewById<AppCompatImageView>(R.id.wheel_earth)
        earth.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.home_wheel_earth))
        val topView = requireView().findViewById<StyleableFrameLayout>(R.id.view_wheel_card)
        // mutate gives this drawable its own state, so the MULTIPLY tint does not spread to other
        // users of card_background.
        val background = ContextCompat.getDrawable(topView.context, R.drawable.card_background)?.mutate()
        val colourFilter = PorterDuffColorFilter(backgroundColour, PorterDuff.Mode.MULTIPLY)
        background?.colorFilter = colourFilter
        topView.background = background
    }
    
    private fun resolveBackgroundColour(context: Context): Int {
        // Uses the stylesheet's background-color for .wheel when it is present, and falls back to
        // the blue_sky_light resource otherwise.
        val color = StylesheetRegistry.getStylesheet(".wheel").getStyle("background-color")
        return if (color != null) Colour.parse(color).asInt else ContextCompat.getColor(context, R.color.blue_sky_light)
    }
    
    // endregion
    // region UI Updates
    
    private fun applyBackground() {
        val ctx = context ?: return
        val backgroundColour = resolveBackgroundColour(ctx)
        val layout = requireView().findViewById<StyleableConstraintLayout>(R.id.wheel_layout)
        // Only the outer layout is painted here; the wheel card is tinted separately in
        // showSavingsLabels.
        layout.setBackgroundColor(backgroundColour)
    }
    
    private fun showCategories(categories: List<CustomActivityCategory>) {
        // Skips building when the fragment is detached or has no view, because buildWheel calls
        // requireView.
        if (!isAdded || view == null) return
        buildWheel(categories)
    }
    
    private fun updateWheel(statistics: UserStatistics) {
        AppLogger.logRaw(HomeWheelFragment::class.simpleName, "UPDATE WHEEL")
        GlobalScope.launch(Dispatchers.IO) {
            val currentYear = LocalDate.now().year.toString()
            // Years are matched by comparing strings, so a year value such as "2024" must match
            // the local date's year exactly.
            val effective = statistics.years?.firstOrNull { it.year == currentYear }
            // The balance is saved as 0 only when no entry exists for the current year; when an
            // entry is found, nothing is written to the store.
            val netCo2Car = (effective?.getNetCo2Avoided() ?: Weight(.0).also { statusStore.latestKnownCo2Balance = it.kg.toFloat() })
            
            lifecycleScope.launchWhenResumed {
                if (!isAdded) return@launchWhenResumed
                requireView().findViewById<StyleableTextView>(R.id.wheel_year).text =
                    ApplangaStrings.getStringWithArgs(context, R.string.wheel_year, currentYear)
                // Zero or positive counts as a saving and negative as an emission; the figure
                // shown is the absolute value. For example, -12.5 kg shows the emission labels and
                // animates from 0 to 12.5.
                if (netCo2Car.kg >= 0) {
                    showSavingsLabels()
                } else {
                    showEmissionLabels()
                }
                if (App.weightUnit == WeightUnit.LB) {
                    // The value is converted to pounds before the sign is dropped, so both units
                    // use the same savings or emission choice.
                    animatePoundCo2Label(abs(netCo2Car.toPounds()))
                } else {
                    animateKgCo2Label(abs(netCo2Car.kg))
                }
            }
        }
    }
    
    private fun animateKgCo2Label(target: Double) {
        // Counts up from 0 to the target over one second. Frames that arrive after the fragment is
        // detached are ignored, while the unit label is set at once.
        val animator = ValueAnimator.ofFloat(0f, target.toFloat())
        animator.addUpdateListener { animation ->
            if (!isAdded) return@addUpdateListener
            requireView().findViewById<StyleableTextView>(R.id.wheel_kg_co2).text =
                NumberFormatter.formatAmount(animation.animatedValue as Float)
        }
        animator.duration = 1000
        animator.start()
        requireView().findViewById<StyleableTextView>(R.id.wheel_kg_co2_label).text =
            ApplangaStrings.getString(context, R.string.detailed_kg_co2_label)
    }
    
    private fun animatePoundCo2Label(target: Double) {
        // Same animation as the kg version; the caller has already converted the target to pounds,
        // and only the unit label differs.
        val animator = ValueAnimator.ofFloat(0f, target.toFloat())
        animator.addUpdateListener { animation ->
            if (!isAdded) return@addUpdateListener
            requireView().findViewById<StyleableTextView>(R.id.wheel_kg_co2).text =
                NumberFormatter.formatAmount(animation.animatedValue as Float)
        }
        animator.duration = 1000
        animator.start()
        requireView().findViewById<StyleableTextView>(R.id.wheel_kg_co2_label).text =
            ApplangaStrings.getString(context, R.string.detailed_pound_co2_label)
    }
    
    private fun setupTitle() {
        requireView().findViewById<StyleableTextView>(R.id.wheel_title).text =
            ApplangaStrings.getString(context, R.string.start_an_activity)
    }
    
    private fun setupSettingsButton() {
        // The context is checked when the button is clicked, not at setup, so a click that arrives
        // after detach does nothing.
        requireView().findViewById<StyleableImageButton>(R.id.wheel_settings).setOnClickListener {
            val ctx = context ?: return@setOnClickListener
            startActivity(MoreScreenActivity.createIntent(ctx, true))
        }
    }
    
    // endregion
}
