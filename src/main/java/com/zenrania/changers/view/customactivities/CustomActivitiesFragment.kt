/*
 * Shows the custom activity specs of one category and lets the user log one of them. onCreate
 * rebuilds the category from the fragment arguments. onViewCreated shows the loading state and
 * creates the adapter. Each onStart calls loadActivities, which starts a category read and a spec
 * read in parallel; their results are kept in fields, and sortAndShowActivities renders the list.
 * A row tap goes through promptForActivity (a duration picker or a confirm dialog) to addActivity,
 * which calls AddCustomActivity and, on success, refreshes statistics, shows a reward prompt and
 * reloads the list. The host activity must implement CustomActivityListener.
 */
package com.zenrania.changers.view.customactivities

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.usecase.customactivity.AddCustomActivity
import com.zenrania.changers.domain.usecase.customactivity.ReadCustomActivitySpecs
import com.zenrania.changers.domain.usecase.customactivity.ReadCustomCategories
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadOrganisationStatistics
import com.zenrania.changers.service.sync.CouchbaseInstantStore
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customactivities.list.CustomActivityAdapter
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.manualtracking.prompts.PromptDialogFragment
import com.zenrania.changers.view.manualtracking.prompts.consciousLivingPrompt
import com.zenrania.changers.view.manualtracking.prompts.medicalPrompt
import com.zenrania.changers.view.manualtracking.prompts.nutritionPrompt
import com.zenrania.changers.view.manualtracking.prompts.rewardPrompt
import com.zenrania.changers.view.manualtracking.prompts.safetyPrompt
import com.zenrania.changers.view.manualtracking.prompts.sportPrompt
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.DurationPickerDialogFragment
import com.zenrania.changers.view.shared.ViewUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CustomActivitiesFragment : ChallengeBaseFragment() {
    companion object {
        private const val CATEGORY_ID_KEY = "category_id"
        private const val CATEGORY_SLUG = "category_slug"

        /**
         * Stores only the category id and slug; onCreate reads both back and fails on a missing
         * slug.
         */
        fun newInstance(category: CustomActivityCategory) =
            CustomActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putLong(CATEGORY_ID_KEY, category.id)
                    putString(CATEGORY_SLUG, category.slug)
                }
            }
    }

    /**
     * Set from the host context in onAttach; every use is a safe call, so events are dropped while
     * it is null.
     */
    private var listener: CustomActivityListener? = null
    protected lateinit var mAdapter: CustomActivityAdapter
    protected val activityRepository by lazy { AppModule.provideActivityRepository() }
    /**
     * Last spec list received; it stays null until the first spec read returns, so the category
     * callback cannot render before specs exist.
     */
    private var activities: List<CustomActivitySpec>? = null
    /**
     * Category matched by slug from the categories read; it stays null until that read returns or
     * when no slug matches.
     */
    private var category: CustomActivityCategory? = null
    protected val categoryRepository by lazy { AppModule.provideCustomActivityCategoryRepository() }
    protected val activityCatalogRepository by lazy { AppModule.provideActivityTrackingRepository() }

    // Set while a load is running so that overlapping loads are skipped
    private val loadingFlag = AtomicBoolean(false)

    /**
     * Assigned in onCreate with only the id and slug, so any access before onCreate throws.
     */
    protected lateinit var customActivityCategory: CustomActivityCategory

    /**
     * Starts a user statistics read and then an organisation statistics read; both callbacks are
     * empty, so nothing here uses their results.
     */
    private fun loadStatistics() =
        ReadCurrentUserStatistics(
            FunctionReadCallback {},
            CoroutineScope(Dispatchers.Main),
            lifecycleScope,
            AppModule.provideTrackingDataRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        ).also { readCurrentUserFacilitiesStatistics ->
            readCurrentUserFacilitiesStatistics.perform()
        }.also {
            ReadOrganisationStatistics(
                FunctionReadCallback {},
                CoroutineScope(Dispatchers.Main),
                lifecycleScope,
                AppModule.provideOrganisationStatisticsRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                true
            ).also { readOrganisationFacilitiesStatistics ->
                readOrganisationFacilitiesStatistics.perform()
            }
        }

    /**
     * Logs a value of 1 under the category's analytics key for each added activity.
     */
    private fun logActivityEvent(activity: CustomActivitySpec) =
        App.analytics.logEventWithValue("activity", getAnalyticsKey(), activity.id.toString(), 1)

    /**
     * Runs from onViewCreated, which comes before onStart, so mAdapter exists before any load
     * tries to render.
     */
    private fun setupRecyclerView() {
        val manager = LinearLayoutManager(lifecycleActivity)
        mAdapter = createAdapter()
        requireView().findViewById<RecyclerView>(R.id.fragment_customActivities_recyclerView)
            .also { it.layoutManager = manager }
        requireView().findViewById<RecyclerView>(R.id.fragment_customActivities_recyclerView)
            .also { it.setHasFixedSize(true) }
        requireView().findViewById<RecyclerView>(R.id.fragment_customActivities_recyclerView)
            .also { it.adapter = mAdapter }
    }

    /**
     * Hides the list and the empty view with INVISIBLE until sortAndShowActivities picks which one
     * to show.
     */
    private fun showLoadingState() {
        requireView().findViewById<ProgressBar>(R.id.fragment_customActivities_progressBar)
            .also { it.visibility = View.VISIBLE }
        requireView().findViewById<StyleableTextView>(R.id.fragment_customActivities_emptyView)
            .also { it.visibility = View.INVISIBLE }
        requireView().findViewById<RecyclerView>(R.id.fragment_customActivities_recyclerView)
            .also { it.visibility = View.INVISIBLE }
    }

    /**
     * The spec id is ignored and the whole category reloads; the call is skipped if a load is
     * already running.
     */
    fun refreshActivities(@Suppress("UNUSED_PARAMETER") specId: Long) =
        loadActivities(true)

    private fun addActivity(activity: CustomActivitySpec, adapterPosition: Int, duration: Long? = null) {
        // Persisted count of activities the user has added, increased by one for each add attempt
        // before the request starts.
        App.prefs.customActivitiesAddedCount = App.prefs.customActivitiesAddedCount + 1
        App.prefs.customActivitiesAddedCount
        logActivityEvent(activity)
        // Shows the row spinner; both callback paths turn it off again.
        mAdapter.setLoading(adapterPosition, true)
        AddCustomActivity(
            activity, activityCatalogRepository, lifecycleScope, CoroutineScope(Dispatchers.Main),
            CouchbaseInstantStore,
            object : AddCustomActivity.ActivityCallback {
                override fun onFailure(t: Throwable) {
                    ErrorReporter.reportThrowable(t)
                    mAdapter.setLoading(adapterPosition, false)
                }

                // Statistics are refreshed at once, while the row, prompt and reload changes run
                // inside ViewUtils.runWhenResumed.
                override fun onSuccess(customActivity: CreateCustomActivityResponse) {
                    loadStatistics()
                    ViewUtils.runWhenResumed(this@CustomActivitiesFragment) { context ->
                        mAdapter.setLoading(adapterPosition, false)
                        val clickListener = createCategoryClickListener(customActivityCategory.slug)
                        // A missing co2Avoided is treated as 0 kg, so such specs fall through to
                        // the next branches.
                        val co2AvoidedValue = (activity.co2Avoided ?: Weight(0.0))

                        // Example: 1.5 kg avoided gives the reward prompt with the CO2 value; 0 kg
                        // with isPrettyRewardPrompts true gives the category dialog from
                        // createTrackingDialog; otherwise the plain reward prompt.
                        when {
                            co2AvoidedValue.kg > 0.0 ->
                                rewardPrompt(context, activity.recoins, co2AvoidedValue)
                            BrandChecks.isPrettyRewardPrompts() ->
                                createTrackingDialog(context, activity.recoins)
                            else ->
                                rewardPrompt(context, activity.recoins)
                        }.also {
                            // The link button sends the user back to this category through the
                            // host listener.
                            it.setLinkButton(b = clickListener)
                            it.show(childFragmentManager, PromptDialogFragment.TAG)
                        }
                        // Reloads the specs so the list reflects the new entry.
                        refreshActivities(activity.id)
                    }
                }
            }, duration
        ).also { it.perform() }
    }

    /**
     * Sorts by each spec's order value. The UI changes, including clearing loadingFlag, run inside
     * launchWhenResumed, so the flag stays set until that block runs.
     */
    private fun sortAndShowActivities(category: CustomActivityCategory?, activities: List<CustomActivitySpec>) =
        GlobalScope.launch(Dispatchers.Main) {
            val sortedResult = activities.sortedWith(SpecDurationComparator())
            lifecycleScope.launchWhenResumed {
                mAdapter.updateCategory(category, sortedResult)
                // An empty result shows the empty text and removes the list from layout with GONE.
                if (sortedResult.isEmpty()) {
                    requireView().findViewById<StyleableTextView>(R.id.fragment_customActivities_emptyView)
                        .also { it.visibility = View.VISIBLE }
                    requireView().findViewById<RecyclerView>(R.id.fragment_customActivities_recyclerView)
                        .also { it.visibility = View.GONE }
                } else {
                    requireView().findViewById<StyleableTextView>(R.id.fragment_customActivities_emptyView)
                        .also { it.visibility = View.GONE }
                    requireView().findViewById<RecyclerView>(R.id.fragment_customActivities_recyclerView)
                        .also { it.visibility = View.VISIBLE }
                }
                requireView().findViewById<ProgressBar>(R.id.fragment_customActivities_progressBar)
                    .also { it.visibility = View.INVISIBLE }
                loadingFlag.set(false)
            }
        }

    /**
     * getAndSet returns the previous value, so a second call made while a load is running returns
     * at once. The two reads below finish in any order.
     */
    private fun loadActivities(isForced: Boolean) {
        if (loadingFlag.getAndSet(true)) return
        ReadCustomCategories(
            FunctionReadCallback { categories: List<CustomActivityCategory> ->
                GlobalScope.launch(Dispatchers.Main) {
                    // Matches by slug rather than id; if no category matches, null is passed on to
                    // the adapter.
                    val matchingCategory = categories.firstOrNull { it.slug == customActivityCategory.slug }
                    category = matchingCategory
                    // Renders only if the specs have already arrived; otherwise the spec callback
                    // renders later using this category.
                    activities?.let { sortAndShowActivities(matchingCategory, it) }
                }
            },
            CoroutineScope(Dispatchers.Main),
            lifecycleScope,
            categoryRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        ).also { it.perform() }
        ReadCustomActivitySpecs(
            customActivityCategory.id,
            object : ReadCustomActivitySpecs.SpecCallback {
                override fun onSuccess(entity: List<CustomActivitySpec>) {
                    activities = entity
                    // The category may still be null here if its read has not returned; the
                    // category callback then renders again with the match.
                    sortAndShowActivities(category, entity)
                }

                override fun onError(throwable: Throwable) {
                    AppLogger.logThrowable(throwable)
                    // Cleared before the retry dialog so that the retry's loadActivities call is
                    // not skipped by the guard.
                    loadingFlag.set(false)
                    ApiErrorDialogs.connectionErrorDialog {
                        loadActivities(false)
                    }.also { ErrorReporter.report(it) }
                }

                // The cached list is shown as if it were a success, so the render path still
                // clears loadingFlag.
                override fun onErrorWithCached(
                    throwable: Throwable,
                    cachedVersion: List<CustomActivitySpec>
                ) {
                    AppLogger.logException(CustomActivitiesFragment::class.simpleName, throwable)
                    onSuccess(cachedVersion)
                }
            },
            CoroutineScope(Dispatchers.Main),
            lifecycleScope,
            activityRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            true
        ).also { it.perform() }
    }

    /**
     * Specs that allow a duration open a picker, passing 1 and 600 as its bounds. Specs that do
     * not allow one get a yes/no confirmation and are added with no duration.
     */
    protected fun promptForActivity(activity: CustomActivitySpec, adapterPosition: Int) =
        if (activity.allowDuration == true) {
            DurationPickerDialogFragment.newInstance(
                activity.name,
                LocalizedStrings.getString(context, R.string.activity_picker_how_long),
                LocalizedStrings.getString(context, R.string.manual_entry_add_button), 1, 600
            ).also {
                // The result listener is registered on childFragmentManager with this fragment as
                // lifecycle owner, before the dialog is shown. Picked minutes become seconds, so
                // 45 becomes 2700.
                childFragmentManager.setFragmentResultListener(
                    "duration_picker_request",
                    this,
                    FragmentResultListener { _, bundle ->
                        addActivity(
                            activity,
                            adapterPosition,
                            TimeUnit.MINUTES.toSeconds(
                                bundle.getInt("duration_picker_minutes").toLong()
                            )
                        )
                    })
            }.also { dialog ->
                dialog.show(childFragmentManager, "DurationPickerDialog")
            }
        } else {
            // Yes adds the activity with a null duration; No only dismisses the dialog.
            AlertDialog.Builder(
                ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle)
            ).apply {
                setTitle(R.string.misc_prompt_confirm)
                setMessage(
                    LocalizedStrings.getStringWithArgs(
                        this@CustomActivitiesFragment.context,
                        R.string.misc_prompt_confirm_content,
                        activity.name
                    )
                )
                setPositiveButton(
                    LocalizedStrings.getString(this@CustomActivitiesFragment.context, R.string.action_yes),
                    DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                        addActivity(activity, adapterPosition)
                    })
                setNegativeButton(
                    LocalizedStrings.getString(this@CustomActivitiesFragment.context, R.string.action_no),
                    DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    })
            }.also { builder -> builder.show() }
        }

    protected fun trackScreen() =
        App.analytics.trackScreen(getCategoryTitle())

    /**
     * Uses the localized name of the type found by slug, or the raw slug if none is found; for
     * example, an unknown slug "foo" gives "foo".
     */
    fun getCategoryTitle(): String =
        ActivityResourceProvider.findCustomActivityTypeBySlug(customActivityCategory.slug)
            ?.let { LocalizedStrings.getString(context, it.name) }
            ?: customActivityCategory.slug

    /**
     * Chooses a category-specific prompt by slug; any other slug falls back to the generic reward
     * prompt.
     */
    protected fun createTrackingDialog(context: Context, recoins: Double) =
        when (customActivityCategory.slug) {
            "safety" ->
                safetyPrompt(recoins)
            "nutrition" ->
                nutritionPrompt(recoins)
            "sport" ->
                sportPrompt(recoins)
            "conscious_living" ->
                consciousLivingPrompt(recoins)
            "medical" ->
                medicalPrompt(recoins)
            else ->
                rewardPrompt(context, recoins)
        }

    /**
     * Starts with an empty list that sortAndShowActivities fills later; the non-null assertion
     * throws if ActivityResourceProvider knows no type for this slug.
     */
    protected fun createAdapter(): CustomActivityAdapter =
        CustomActivityAdapter(
            emptyList(), createAdapterListener(),
            ActivityResourceProvider.findCustomActivityTypeBySlug(customActivityCategory.slug)!!
        )

    /**
     * Tells the host to dismiss, then refresh, then select the slug, in that order.
     */
    protected fun createCategoryClickListener(slug: String) =
        View.OnClickListener {
            listener?.onDismissRequested()
            listener?.onRefreshRequested()
            listener?.onCustomSlugSelected(slug)
        }

    /**
     * For example, a title of "Sport" gives the key "Sport.info".
     */
    protected fun getAnalyticsKey(): String =
        getCategoryTitle() + ".info"

    protected fun createAdapterListener() =
        object : CustomActivityAdapter.ActivityClickListener {
            // Notifies the host and then logs a ui event. Its label is the localized type name for
            // the spec's category slug, else the slug itself, else categoryId as text.
            private fun trackActivityClick(spec: CustomActivitySpec) =
                ViewUtils.runWhenResumed(this@CustomActivitiesFragment) {
                    listener?.onActivitySelected(spec)
                    App.analytics.logActivityEvent("ui", getAnalyticsKey(),
                        spec.customActivityCategory
                            ?.slug
                            ?.let { ActivityResourceProvider.findCustomActivityTypeBySlug(it) }?.let { LocalizedStrings.getString(App.context, it.name) }
                            ?: (spec.customActivityCategory?.slug ?: spec.categoryId)
                                .toString()
                    )
                }

            // Info and editorial taps both only track the click; a null activity throws here.
            override fun onInfoClicked(activity: CustomActivitySpec?, adapterPosition: Int) =
                trackActivityClick(activity!!)

            // A completed spec shows the daily time-frame dialog. When the QR scanner is built in,
            // a QR spec asks the host to scan, and only if the fragment is attached to an
            // activity. Every other spec goes to promptForActivity.
            override fun onItemClicked(activity: CustomActivitySpec?, adapterPosition: Int) =
                ViewUtils.runWhenResumed(this@CustomActivitiesFragment) {
                    when {
                        activity?.completed == true ->
                            ErrorReporter.showDialog(
                                ErrorInfo(
                                    LocalizedStrings.getString(App.context, R.string.entryTimeFrameDailyTitle),
                                    LocalizedStrings.getString(App.context, R.string.entryTimeFrameDailyDescription)
                                )
                            )
                        BuildConfig.ENABLE_QRCODE_SCANNER ->
                            if (activity?.usesQrCode == true) {
                                if (lifecycleActivity != null) listener?.onQrScanRequested()
                            } else {
                                promptForActivity(activity!!, adapterPosition)
                            }
                        else -> promptForActivity(activity!!, adapterPosition)
                    }
                }

            override fun onEditorialClicked(activity: CustomActivitySpec?, adapterPosition: Int) =
                trackActivityClick(activity!!)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement CustomActivityListener, or this cast throws
        // ClassCastException.
        listener = context as CustomActivityListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The category is rebuilt with only the id and slug, so other fields keep their
        // constructor defaults.
        customActivityCategory = CustomActivityCategory(requireArguments().getLong(CATEGORY_ID_KEY),
            slug = requireArguments().getString(CATEGORY_SLUG)!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.customactivitylist_fragment, container, false)

    override fun onStart() {
        super.onStart()
        // Reloads each time the fragment starts; loadingFlag keeps this from overlapping with a
        // load already in progress.
        loadActivities(false)
        trackScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the empty-state text once, before loading starts.
        requireView().findViewById<StyleableTextView>(R.id.fragment_customActivities_emptyView).text =
            LocalizedStrings.getString(context, R.string.misc_no_sports_offered)
        showLoadingState()
        setupRecyclerView()
    }

    /**
     * Callbacks the host activity must provide for navigation, refresh, QR scanning and selection.
     */
    interface CustomActivityListener {
        fun onDismissRequested()
        fun onRefreshRequested()
        fun onQrScanRequested()
        fun onCustomSlugSelected(customSlug: String)
        fun onActivitySelected(activity: CustomActivitySpec)
    }
}
