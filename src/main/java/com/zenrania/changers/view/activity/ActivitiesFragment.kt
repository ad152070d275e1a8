/*
 * Shows the activity list: transactions are loaded month by month, grouped per day and type, and
 * shown under month section rows with totals, with a year header that follows scrolling. A load
 * first reads the profile and a month summary to seed monthLoadState with every month that has
 * data, then fetches the newest unloaded month through ReadTransactions, paging further when the
 * list is scrolled near its end. The fetchInProgress flag lets only one load run at a time; each
 * path that ends a load clears it and stops the refresh spinner. Filters come from the arguments
 * set by newInstance and are passed to every read. User statistics and tracking sources, read in
 * onStart, drive the year header and the empty-state link.
 */
package com.zenrania.changers.view.activity

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenrania.changers.R
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.activity.TransactionSummary
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.isCustomActivity
import com.zenrania.changers.domain.model.tracking.isKudos
import com.zenrania.changers.domain.model.tracking.isMobility
import com.zenrania.changers.domain.model.tracking.isReferral
import com.zenrania.changers.domain.model.tracking.isTree
import com.zenrania.changers.domain.model.tracking.isLot
import com.zenrania.changers.domain.model.tracking.isVoucher
import com.zenrania.changers.domain.model.transaction.ReadSummary
import com.zenrania.changers.domain.model.transaction.ReadTransactions
import com.zenrania.changers.domain.model.transaction.ReadTransactionsNoNetwork
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.settings.ReadTrackingSources
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.customactivity.CustomActivityDownloader
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.activity.ActivityListAdapter.ListItem
import com.zenrania.changers.view.activity.ActivityListAdapter.ListItem.ActivityItem.ActivityData
import com.zenrania.changers.view.activity.ActivityListAdapter.ListItem.SectionItem.SectionData
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableButton
import com.zenrania.changers.view.customviews.StyleableLinearLayout
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.settings.MoreScreenActivity
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppModule

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.YearMonth
import org.joda.time.format.DateTimeFormat

class ActivitiesFragment : ChallengeBaseFragment() {
    /**
     * Used for the per-month and fallback transaction reads; summaryRepository below, taken from
     * the same provider, feeds the month summary read.
     */
    private val activityRepository = AppModule.provideActivityTrackingRepository()
    private val summaryRepository = AppModule.provideActivityTrackingRepository()
    /**
     * The lateinit filters are set by readArguments in onViewCreated, which runs before
     * onActivityCreated starts the first load; reading them before that throws.
     */
    private lateinit var _mobilityFilter: List<TransactionType>
    private lateinit var _customCategoryFilter: List<String>
    private lateinit var layoutManager: LayoutManager
    private lateinit var adapter: ActivityListAdapter
    private lateinit var prefs: PreferencesService
    /**
     * Boolean filters default to true and are overwritten from the arguments; voucherFilter is
     * passed to the reads both as the voucher flag and as the lot flag.
     */
    private var voucherFilter = true
    private var referralFilter = true
    private var kudosFilter = true
    private var treeFilter = true
    /**
     * Set once the month summary has been read; startLoading uses it to choose between
     * loadMetadata and loadTransactions, and refreshList resets it.
     */
    private var metadataLoaded = false
    /**
     * While true, scrolling near the end starts no load; the summary error path and clearAndReload
     * set it, and a finished month load clears it.
     */
    internal var loadError = false
    /**
     * Kept so that each scroll can redraw the year header from the last statistics without a new
     * read.
     */
    private var userStatistics: UserStatistics? = null
    /**
     * Zero means the first onStart is never treated as recent.
     */
    private var lastRefreshTime = 0L
    /**
     * Keys are the first day of each month with data, parsed from the summary; false marks a month
     * still to fetch. loadTransactions treats any value other than true as pending, and
     * startLoading ends early once every value is true.
     */
    internal val monthLoadState = mutableMapOf<LocalDate, Boolean>()
    /**
     * Single-flight guard: startLoading claims it with getAndSet, and every path that finishes or
     * gives up a load sets it back to false, otherwise no later load could start.
     */
    private val fetchInProgress = AtomicBoolean(false)

    /**
     * Reads the profile, then asks for the month summary from the account creation day, taken in
     * the tracking time zone, up to tomorrow's date; the callback turns that summary into
     * monthLoadState and hands control back to startLoading.
     */
    private fun loadMetadata() {
        val callback = object :
            ReadEntity.EntityCallback<List<TransactionSummary>> {
            // Without any summary the fragment falls back to clearAndReload and marks the load as
            // failed, so scrolling stops paging.
            override fun onError(throwable: Throwable) {
                AppLogger.logRaw(ActivitiesFragment::class.simpleName, "CANNOT GET METADATA: $throwable")
                loadError = true
                ErrorReporter.reportThrowable(throwable)
                clearAndReload()
            }

            // With a cached summary the months are seeded from it as on success; metadataLoaded is
            // set and the guard released before the call, so startLoading goes on to
            // loadTransactions.
            override fun onErrorWithCached(
                throwable: Throwable,
                cachedVersion: List<TransactionSummary>
            ) {
                AppLogger.logRaw(ActivitiesFragment::class.simpleName, "CANNOT GET METADATA: $throwable")
                // Summary rows with a null or blank month are skipped, since they cannot be parsed
                // into a month key.
                cachedVersion.filter { it.month.isNullOrBlank().not() }.forEach {
                    monthLoadState[LocalDate.parse(it.month, YEAR_MONTH_DATE_FORMATTER)] = false
                }
                this@ActivitiesFragment.metadataLoaded = true
                this@ActivitiesFragment.loadError = false
                ErrorReporter.reportThrowable(throwable)
                fetchInProgress.set(false)
                startLoading()
            }

            // Results that arrive after the fragment is detached are dropped, as the callback
            // changes fragment state and the view.
            override fun onSuccess(entity: List<TransactionSummary>) {
                if (!isAdded)
                    return
                handleMonths(entity)
                this@ActivitiesFragment.metadataLoaded = true
            }

            // Each month is put in as false, replacing any earlier state for that key, and the
            // guard is released before startLoading so that call can claim it again.
            private fun handleMonths(months: List<TransactionSummary>) {
                AppLogger.logRaw(ActivitiesFragment::class.simpleName, "GOT METADATA: $months")
                months
                    .filter { it.month.isNullOrBlank().not() }
                    .forEach {
                        monthLoadState[LocalDate.parse(it.month, YEAR_MONTH_DATE_FORMATTER)] =
                            false
                    }
                this@ActivitiesFragment.loadError = false
                fetchInProgress.set(false)
                startLoading()
            }
        }
        // The profile's createdAt, read in the tracking time zone, is formatted as yyyy-MM-dd for
        // the summary's start date.
        ReadProfile(
            FunctionReadCallback { profile ->
                ReadSummary(
                    callback,
                    CoroutineScope(Dispatchers.IO),
                    lifecycleScope,
                    summaryRepository,
                    LastSuccessTimeRepository,
                    LastFailureTimeRepository,
                    DateTime(profile.user.createdAt, TrackingApi.timeZone)
                        .toLocalDate()
                        .toString("yyyy-MM-dd"),
                    LocalDate.now().plusDays(1).toString("yyyy-MM-dd"),
                    _mobilityFilter.map { it.code },
                    _customCategoryFilter,
                    voucherFilter,
                    isForceRefresh = false
                ).perform()
            },
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            forceRefresh = false, preLoad = false
        ).perform()
    }

    /**
     * Empties the month state and the list, then rebuilds the list from ReadTransactionsNoNetwork
     * over the whole range from account creation to today. Unlike the paged path it passes no
     * tree, kudos or referral flags.
     */
    private fun clearAndReload() {
        monthLoadState.clear()
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        ReadProfile(
            FunctionReadCallback { profile ->
                ReadTransactionsNoNetwork(
                    FunctionReadCallback { baseList ->
                        lifecycleScope.launchWhenResumed {
                            // The result is grouped like a paged load, but loadError is left true
                            // afterwards so scrolling does not start month fetches; the guard is
                            // released and the spinner stopped.
                            if (!isAdded)
                                return@launchWhenResumed
                            groupTransactions(baseList)
                            loadError = true
                            fetchInProgress.set(false)
                            stopRefreshing()
                        }
                    },
                    CoroutineScope(Dispatchers.IO),
                    lifecycleScope,
                    activityRepository,
                    LastSuccessTimeRepository,
                    LastFailureTimeRepository,
                    fromDate = DateTime(profile.user.createdAt)
                        .toLocalDate()
                        .toString("yyyy-MM-dd"),
                    toDate = LocalDate.now().toString("yyyy-MM-dd"),
                    mobilityFilter = _mobilityFilter.map { it.code },
                    customCategoryFilter = _customCategoryFilter,
                    vouchers = voucherFilter,
                    lots = voucherFilter
                ).perform()
            },
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            forceRefresh = false,
            preLoad = false
        ).perform()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_activities, container, false)
        return view
    }

    /**
     * Order matters: prefs must exist before setupRecyclerView builds the adapter with them, and
     * readArguments fills the filters that the later load reads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPreferences()
        setupRecyclerView()
        readArguments()
        bindEmptyState()
        setupListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    /**
     * Runs after onViewCreated, so the view, adapter and filters are ready when the first load
     * starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startLoading()
    }

    /**
     * The listener is registered on every start, also when the reads below are skipped, and
     * removed in onStop, so download results only touch the list between the two.
     */
    override fun onStart() {
        super.onStart()
        CustomActivityDownloader.addListener(downloadListener)
        // Within 30 seconds of the last markRefreshed, the data reads below are skipped.
        if (isRecentlyResumed())
            return
        ReadCurrentUserStatistics(
            userStatsCallback,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideTrackingDataRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            isForceRefresh = false
        ).perform()
        // The tracking sources decide whether the empty state shows its settings link.
        ReadTrackingSources(
            trackingCallback,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            AppModule.provideTrackingStatusSettingsRepository(),
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            forceRefresh = false
        ).perform()
        // Marked only after both reads were issued, so a start within 30 seconds skips them.
        markRefreshed()
    }

    override fun onStop() {
        CustomActivityDownloader.removeListener(downloadListener)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When custom activity data finishes downloading, rows that show custom activities are
     * re-bound through notifyItemChanged; other rows are left alone.
     */
    private val downloadListener = object : CustomActivityDownloader.Listener {
        override fun onComplete() {
            val indices = mutableListOf<Int>()
            lifecycleScope.launchWhenResumed {
                // The scan runs on the main thread; only the rows holding custom activities are
                // re-bound afterwards, while resumed.
                adapter.items.forEachIndexed { index, item ->
                    if (item is ListItem.ActivityItem && item.data.customActivities.isNotEmpty()) {
                        indices.add(index)
                    }
                }
                if (indices.isNotEmpty()) {
                    lifecycleScope.launchWhenResumed {
                        indices.forEach {
                            adapter.notifyItemChanged(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the statistics and redraws the year header right away instead of waiting for the next
     * scroll.
     */
    private val userStatsCallback = FunctionReadCallback<UserStatistics> {
        userStatistics = it
        updateYearHeader(userStatistics)
    }

    private val trackingCallback = FunctionReadCallback<List<TrackingStatus>> { trackingSources ->
        if (!isAdded)
            return@FunctionReadCallback
        val emptyViewLink = view!!.findViewById<Button>(R.id.fragment_activities_emptyViewLink)
        // none is true for an empty list as well, so having no sources at all also shows the link.
        if (trackingSources.none { it.sourceId != TrackingSource.MANUAL }) {
            //No tracking sources besides manual
            emptyViewLink.visibility = View.VISIBLE
        } else {
            emptyViewLink.visibility = View.GONE
        }
    }

    private fun setupListeners() {
        view!!.findViewById<RecyclerView>(R.id.fragment_activities_recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // position > size - 5 fires on the last four rows: with 20 items, positions 16 to
                // 19 start a load. Repeated scroll events do no harm because startLoading returns
                // while a fetch is running.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!loadError && layoutManager.findLastVisibleItemPosition() > adapter.items.size - 5) {
                        startLoading()
                    }
                    updateYearHeader(userStatistics)
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        // A pull to refresh forces the refresh, which also asks the host activity for wearable
        // data.
        view!!.findViewById<SwipeRefreshLayout>(R.id.frag_activities_swipeRefreshLayout)
            .setOnRefreshListener {
                refreshList(true)
            }

        // Opens MoreScreenActivity with true as its second argument and finishes the current
        // activity, so back does not return to this screen.
        view!!.findViewById<StyleableButton>(R.id.fragment_activities_emptyViewLink).setOnClickListener {
            activity?.let {
                it.startActivity(
                    MoreScreenActivity.createIntent(it, true)
                )
                it.finish()
            }
        }
    }

    /**
     * Fetches one month per call, the newest month whose state is not true, found by sorting the
     * keys descending. partialLoadCount, limit and partiallyLoaded are handed to
     * TransactionCallback together with the month; when no month is left or the count reaches
     * limit, the gathered transactions are grouped into the list instead.
     */
    internal fun loadTransactions(
        partialLoadCount: Int = 0,
        limit: Int = DEFAULT_LIMIT,
        partiallyLoaded: List<Transaction> = emptyList()
    ) {
        // The empty view is toggled on the main thread once resumed: it is shown only when the
        // summary has been read and found no month at all.
        lifecycleScope.launchWhenResumed {
            if (!isAdded)
                return@launchWhenResumed
            if (metadataLoaded && monthLoadState.isEmpty()) {
                showEmptyView()
                stopRefreshing()
            } else {
                hideEmptyView()
            }
        }
        val monthToFetch =
            monthLoadState.keys.sortedDescending().find { monthLoadState[it] != true }
        // Fetching stops once partialLoadCount reaches limit (DEFAULT_LIMIT unless passed), even
        // with months left; the else branch then shows what was gathered.
        if (monthToFetch != null && partialLoadCount < limit) {
            AppLogger.logRaw(
                ActivitiesFragment::class.simpleName,
                "Fetching month: ${monthToFetch.toString("MMMM yyyy")}"
            )
            // The range spans the whole month: the first day plus one month minus one day is the
            // month's last day, e.g. the 30th for a 30-day month.
            ReadTransactions(
                TransactionCallback(this, monthToFetch, partialLoadCount, limit, partiallyLoaded),
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                activityRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                fromDate = monthToFetch.toString("yyyy-MM-dd"),
                toDate = monthToFetch.plusMonths(1).minusDays(1).toString("yyyy-MM-dd"),
                mobilityFilter = _mobilityFilter.map { it.code },
                customCategoryFilter = _customCategoryFilter,
                vouchers = voucherFilter,
                lots = voucherFilter,
                trees = treeFilter,
                kudos = kudosFilter,
                referral = referralFilter,
                isPreLoad = true
            ).perform()
        } else {
            //Nothing else to load
            lifecycleScope.launchWhenResumed {
                if (!isAdded)
                    return@launchWhenResumed
                // Ends the load: the gathered list is appended, loadError cleared so scroll paging
                // resumes, the guard released and the spinner stopped. With the default arguments
                // an empty list is grouped, which adds no rows.
                groupTransactions(partiallyLoaded)
                loadError = false
                fetchInProgress.set(false)
                stopRefreshing()
            }
        }
    }

    /**
     * Splits the transactions by type on a background coroutine, groups each kind by local day,
     * builds month sections and appends them to the adapter on the main thread once resumed.
     * Nothing is cleared first, so each call adds rows after the existing ones.
     */
    private fun groupTransactions(transactions: List<Transaction>) {
        if (context == null)
            return
        transactions.let { baseList ->
            GlobalScope.launch(Dispatchers.IO) {
                val vouchers =
                    baseList.filter {
                        it.transactionTypeId.isVoucher() ||
                                it.transactionTypeId.isLot()
                    }
                val kudos =
                    baseList.filter { it.transactionTypeId.isKudos() }
                val referral =
                    baseList.filter { it.transactionTypeId.isReferral() }
                val trees =
                    baseList.filter { it.transactionTypeId.isTree() }
                // Mobility days come from the start time in the tracking time zone; the other
                // kinds below go through DateTime.parse without that zone, and a missing start
                // time lands on the fixed fallback day.
                val mobilityByDate = baseList
                    .filter { it.transactionTypeId.isMobility() }
                    .groupBy {
                        it.startTime
                            ?.let { DateTime(it, TrackingApi.timeZone).toLocalDate() }
                            ?: LocalDate(1970, 1, 1)
                    }
                // Vouchers and lots are dated by their entity's purchase time when present, then
                // by the start time, then by the fixed fallback day.
                val vouchersByDate = vouchers
                    .groupBy {
                        it.entity?.purchasedAt?.let { DateTime.parse(it)?.toLocalDate() }
                            ?: it.startTime?.let { DateTime.parse(it)?.toLocalDate() }
                            ?: LocalDate(1970, 1, 1)
                    }
                val kudosByDate = kudos
                    .groupBy {
                        it.startTime?.let { DateTime.parse(it)?.toLocalDate() }
                            ?: LocalDate(1970, 1, 1)
                    }
                val referralsByDate = referral
                    .groupBy {
                        DateTime.parse(it.startTime!!)!!.toLocalDate()
                    }
                val treesByDate = trees
                    .groupBy {
                        it.startTime?.let { DateTime.parse(it)?.toLocalDate() }
                            ?: LocalDate(1970, 1, 1)
                    }
                AppLogger.logRaw(ActivitiesFragment::class.simpleName, "Days w/ mobility: ${mobilityByDate.keys}")
                // Custom activities are grouped like trees and kudos, by parsed start time with
                // the fixed fallback day.
                val customByDate = baseList
                    .filter { it.transactionTypeId.isCustomActivity() }
                    .groupBy {
                        it.startTime?.let { DateTime.parse(it)?.toLocalDate() } ?: LocalDate(
                            1970,
                            1,
                            1
                        )
                    }
                AppLogger.logRaw(ActivitiesFragment::class.simpleName, "Days w/ custom: ${customByDate.keys}")
                // The six day maps become one ordered list of section and day rows; see
                // buildMonthSections.
                val sections = buildMonthSections(
                    mobilityByDate,
                    customByDate,
                    vouchersByDate,
                    treesByDate,
                    kudosByDate,
                    referralsByDate
                )
                // The sections are built off the main thread, but the adapter is only changed
                // here, on the main thread, once resumed.
                lifecycleScope.launchWhenResumed {
                    // Scrolling is locked while the new items are inserted
                    layoutManager.scrollEnabled = false
                    // Inserting at the old size appends the batch, so notifyItemRangeInserted
                    // reports exactly the added rows instead of rebinding the whole list.
                    val idx = adapter.items.size
                    adapter.items.addAll(sections)
                    adapter.notifyItemRangeInserted(idx, sections.size)
                    layoutManager.scrollEnabled = true
                    // Checked after the insert, so an empty batch shows the empty view only when
                    // the list has no earlier rows either.
                    if (adapter.items.isEmpty()) {
                        showEmptyView()
                    } else {
                        hideEmptyView()
                    }
                }
            }
        }
    }

    /**
     * Turns the per-day maps into a flat list where each month starts with a SectionItem followed
     * by one ActivityItem per day, newest first. Because the days are sorted descending, the days
     * of a month are contiguous; the inner loop consumes them and the outer do-while starts the
     * next month. Example: days 3 and 1 of one month and day 20 of the previous month give
     * section, day 3, day 1, section, day 20.
     */
    private fun buildMonthSections(
        mobilityByDate: Map<LocalDate, List<Transaction>>,
        customByDate: Map<LocalDate, List<Transaction>>,
        vouchersByDate: Map<LocalDate, List<Transaction>>,
        treesByDate: Map<LocalDate, List<Transaction>>,
        kudosByDate: Map<LocalDate, List<Transaction>>,
        referralsByDate: Map<LocalDate, List<Transaction>>
    ): MutableList<ListItem> {
        // Every day with an entry of any kind gets a row.
        val dates =
            (mobilityByDate.keys + vouchersByDate.keys + customByDate.keys + treesByDate.keys + kudosByDate.keys + referralsByDate.keys)
                .toSet()
                .sortedDescending()
        // Returning early keeps the do-while below from reading dates[0] on an empty list.
        if (dates.isEmpty()) {
            return mutableListOf()
        }
        val sectionItems = mutableListOf<ListItem>()
        var i = 0
        do {
            // The month of the current day, taken at the start of the day in the tracking zone,
            // labels the section; the inner loop compares each day's month the same way and stops
            // at the first day of another month.
            val monthValue = YearMonth(dates[i].toDateTimeAtStartOfDay(TrackingApi.timeZone))
            val sectionItem = ListItem.SectionItem(
                SectionData(
                    monthValue
                )
            )
            sectionItems.add(sectionItem)
            // Monthly totals: CO2 from all six kinds, duration from mobility and custom entries
            // only, distance from mobility only.
            var monthlyDuration: Period? = null
            var monthlyDistance = 0.0
            var monthlyDurationSeconds = 0L
            var monthlySavings = 0.0
            while (i < dates.size && YearMonth(dates[i].toDateTimeAtStartOfDay(TrackingApi.timeZone)) == monthValue) {
                val currentDate = dates[i]
                val onEntryMobility = mobilityByDate[currentDate]
                val onEntryCustom = customByDate[currentDate]
                val onEntryVouchers = vouchersByDate[currentDate].orEmpty()
                val onEntryTrees = treesByDate[currentDate].orEmpty()
                val onEntryKudos = kudosByDate[currentDate].orEmpty()
                val onEntryReferrals = referralsByDate[currentDate].orEmpty()

                // Null lists for mobility and custom count as empty through orEmpty.
                listOf(
                    onEntryMobility,
                    onEntryCustom,
                    onEntryVouchers,
                    onEntryTrees,
                    onEntryKudos,
                    onEntryReferrals
                ).forEach { onEntry ->
                    monthlySavings += onEntry.orEmpty().sumOf { it.netCo2Saved.kg }
                }
                monthlyDurationSeconds += (onEntryMobility?.sumOf { it.duration ?: 0L } ?: 0L) +
                        (onEntryCustom?.sumOf { it.duration ?: 0L } ?: 0L)
                // An entry without an entity or distance adds 0.0 kilometers.
                monthlyDistance += (onEntryMobility?.sumOf { it.entity?.distance?.kilometers ?: 0.0 }
                    ?: 0.0)

                // Entries without a type id or category slug are left out of the grouped maps
                // shown in the row, but they still count in the totals above.
                val onEntryMobilityGrouped = onEntryMobility?.filter { it.transactionTypeId != null }
                    ?.groupBy { it.transactionTypeId!! }.orEmpty()
                val onEntryCustomGrouped =
                    onEntryCustom?.filter { it.entity?.customActivity?.category?.slug != null }
                        ?.groupBy { it.entity?.customActivity?.category?.slug!! }.orEmpty()
                // Same sum as the monthly duration, kept per day. Example: 3600 s of mobility plus
                // 1800 s of custom give 5400 s, 5,400,000 ms and a Period of 1 hour 30 minutes;
                // zero gives null.
                val dailyDurationSeconds =
                    (onEntryCustom?.sumOf { it.duration ?: 0L } ?: 0L) + (onEntryMobility?.sumOf { it.duration ?: 0L } ?: 0L)
                AppLogger.logRaw(ActivitiesFragment::class.simpleName, "DURATION ($currentDate): $onEntryCustomGrouped")
                val dailyDuration = if (dailyDurationSeconds > 0) {
                    Duration(TimeUnit.SECONDS.toMillis(dailyDurationSeconds)).toPeriod()
                } else null
                sectionItems.add(
                    ListItem.ActivityItem(
                        ActivityData(
                            currentDate,
                            onEntryMobilityGrouped,
                            onEntryVouchers,
                            onEntryTrees,
                            onEntryKudos,
                            onEntryReferrals,
                            onEntryCustomGrouped,
                            dailyDuration
                        )
                    )
                )
                AppLogger.logRaw(ActivitiesFragment::class.simpleName, "DAY: $currentDate, $onEntryMobilityGrouped, $onEntryCustomGrouped")
                i++
            }
            // A month with no tracked duration keeps a null duration rather than a zero Period.
            if (monthlyDurationSeconds > 0) {
                monthlyDuration = Duration(TimeUnit.SECONDS.toMillis(monthlyDurationSeconds)).toPeriod()
            }
            // The totals go into the section item added at the start of the month, so the header
            // row carries them once all its days are counted.
            sectionItem.data.duration = monthlyDuration
            // co2Sum wraps the summed netCo2Saved.kg values; distance wraps the summed kilometers.
            sectionItem.data.co2Sum = Weight(monthlySavings)
            sectionItem.data.distance = Distance(monthlyDistance)
        } while (i < dates.size)
        return sectionItems
    }

    /**
     * Like showEmptyView, a no-op unless the fragment is added, since both read the fragment's
     * view.
     */
    private fun hideEmptyView() {
        if (!isAdded)
            return
        view!!.findViewById<LinearLayout>(R.id.fragment_activities_emptyView).visibility = View.GONE
    }

    private fun showEmptyView() {
        if (!isAdded)
            return
        view!!.findViewById<LinearLayout>(R.id.fragment_activities_emptyView).visibility =
            View.VISIBLE
    }

    private fun setupPreferences() {
        val context = context ?: return
        prefs = PreferencesService(context)
    }

    /**
     * The fragment's own LayoutManager is used so groupTransactions can lock scrolling during
     * inserts.
     */
    private fun setupRecyclerView() {
        val context = context ?: return
        layoutManager = LayoutManager(context)
        adapter = ActivityListAdapter(prefs)
        view!!.findViewById<RecyclerView>(R.id.fragment_activities_recyclerView).apply {
            layoutManager = this@ActivitiesFragment.layoutManager
            adapter = this@ActivitiesFragment.adapter
        }
    }

    /**
     * Redraws the year header from the first visible row: its year picks the matching entry in the
     * user statistics, which supplies the distance and CO2 shown. The header is hidden while no
     * row is visible, and the current year is used then.
     */
    private fun updateYearHeader(userStats: UserStatistics?) {
        AppLogger.logRaw(ActivitiesFragment::class.simpleName, "UPDATE YEAR HEADER: $userStats")
        val context = context ?: return
        val firstIdx = layoutManager.findFirstVisibleItemPosition()
        val adapter = adapter
        val listItem = adapter.items.getOrNull(firstIdx)
        val data = listItem?.data
        view!!.findViewById<StyleableLinearLayout>(R.id.fragment_activities_yearHeader).visibility =
            if (data != null) View.VISIBLE else View.GONE

        val year = when (data) {
            is SectionData -> data.month.year
            is ActivityData -> data.date.year
            else -> LocalDate.now().year
        }
        val yearString = year.toString()

        view!!.findViewById<StyleableTextView>(R.id.activitieslist_header_year).text = yearString

        // Statistics years are matched as strings against the year number; a missing year leaves
        // the distance and CO2 texts empty.
        val yearStatistics = userStats?.years?.find { it.year == yearString }

        // The summed quantity of the year's mobility rows goes through Distance.fromMeters and the
        // distance formatter, then into the s_s_bullet string with an empty second part.
        view!!.findViewById<StyleableTextView>(R.id.activitieslist_header_distance).text =
            yearStatistics?.let { yearStats ->
                val distanceKm = yearStats.summary
                    ?.filter { it.transactionTypeId.isMobility() }
                    ?.sumOf {
                        it.quantity ?: 0.0
                    } ?: 0.0
                val distance = Distance.fromMeters(distanceKm)
                LocalizedStrings.getStringWithArgs(
                    context,
                    R.string.s_s_bullet,
                    ValueFormatter.formatDistance(context, distance),
                    ""
                )
            }.orEmpty()

        // The CO2 text shows the absolute value; the sign only picks the colour and the thumb.
        val co2Savings: Double? = yearStatistics?.getNetCo2Avoided()?.kg
        view!!.findViewById<StyleableTextView>(R.id.activitieslist_header_co2).text =
            co2Savings?.let {
                ValueFormatter.formatCo2Weight(context, Weight(abs(it))).orEmpty()
            }.orEmpty()
        var savingsColor = ActivityResourceProvider.savingsColor
        val savingsImageRes = view!!.findViewById<AppCompatImageView>(R.id.activitieslist_header_thumb)
        // Null clears the thumb, a positive value uses the savings colour and a thumb up, a
        // negative one the emissions colour and a thumb down. Exactly zero matches no branch, so
        // the thumb keeps its previous drawable and the savings colour is used.
        when {
            co2Savings == null -> savingsImageRes.setImageDrawable(null)
            co2Savings > 0 -> {
                savingsColor = ActivityResourceProvider.savingsColor
                savingsImageRes.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_thumb_up)
                )
            }
            co2Savings < 0 -> {
                savingsColor = ActivityResourceProvider.emissionsColor
                savingsImageRes.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_thumb_down
                    )
                )
            }
        }
        view!!.findViewById<StyleableTextView>(R.id.activitieslist_header_co2).run {
            setTextColor(savingsColor)
        }
        // The colour is multiplied over the drawable, tinting whichever thumb is set.
        view!!.findViewById<AppCompatImageView>(R.id.activitieslist_header_thumb).run {
            setColorFilter(savingsColor, PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun stopRefreshing() {
        if (!isAdded)
            return
        view!!.findViewById<SwipeRefreshLayout>(R.id.frag_activities_swipeRefreshLayout).isRefreshing =
            false
    }

    private fun startRefreshing() {
        if (!isAdded)
            return
        view!!.findViewById<SwipeRefreshLayout>(R.id.frag_activities_swipeRefreshLayout).isRefreshing =
            true
    }

    private fun bindEmptyState() {
        view!!.findViewById<StyleableTextView>(R.id.fragment_activities_emptyViewMessage).text =
            LocalizedStrings.getString(context, R.string.empty_detailed_description)

        view!!.findViewById<StyleableButton>(R.id.fragment_activities_emptyViewLink).text =
            ValueFormatter.toSpanned(LocalizedStrings.getString(context, R.string.activity_list_settings_link))
    }

    /**
     * A forced refresh asks a BaseTrackingActivity host for wearable data first, even while a load
     * is running. If a fetch is in progress the call then returns and the running load stops the
     * spinner; otherwise all state is reset so startLoading reads the summary again.
     */
    private fun refreshList(forceRefresh: Boolean = false) {
        if (forceRefresh) {
            (
                    activity as? BaseTrackingActivity
                    )?.requestWearablesData()
        }
        if (fetchInProgress.get()) {
            return
        }
        monthLoadState.clear()
        metadataLoaded = false
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        startLoading()
    }

    private fun readArguments() {
        // Ids that TransactionType.fromCode cannot map are dropped. Missing arguments give empty
        // lists and all boolean filters true.
        _mobilityFilter = arguments
            ?.getIntArray(ARG_TRANSACTION_FILTER)?.toList()
            ?.mapNotNull { TransactionType.fromCode(it) }.orEmpty()
        _customCategoryFilter =
            arguments?.getStringArray(ARG_CUSTOM_CATEGORY_FILTER)?.toList() ?: emptyList()
        voucherFilter = arguments?.getBoolean(ARG_VOUCHER_FILTER, true) ?: true
        kudosFilter = arguments?.getBoolean(ARG_KUDOS_FILTER, true) ?: true
        referralFilter = arguments?.getBoolean(ARG_REFERRAL_FILTER, true) ?: true
        treeFilter = arguments?.getBoolean(ARG_TREE_FILTER, true) ?: true
        AppLogger.logRaw(ActivitiesFragment::class.simpleName, "Mobility: ${_mobilityFilter.map { it.name }}")
        // Custom categories are logged by localized name where ActivityResourceProvider knows the
        // slug, otherwise by the slug itself.
        AppLogger.logRaw(
            ActivitiesFragment::class.simpleName, "Custom: ${
                _customCategoryFilter.map {
                    val resource = ActivityResourceProvider.findCustomActivityTypeBySlug(it)
                    resource?.let {
                        LocalizedStrings.getString(
                            context,
                            it.name
                        )
                    } ?: it
                }
            }"
        )
    }

    /**
     * True when less than 30,000 ms have passed since markRefreshed; e.g. 12 s after it, onStart
     * skips its reads.
     */
    private fun isRecentlyResumed(): Boolean {
        return System.currentTimeMillis() - lastRefreshTime <
                TimeUnit.SECONDS.toMillis(30)
    }

    private fun markRefreshed() {
        lastRefreshTime = System.currentTimeMillis()
    }

    /** A month that failed to load ends the running load, so paging can start it again. */
    internal fun onLoadFailed() {
        fetchInProgress.set(false)
        stopRefreshing()
    }

    /**
     * Entry point for every load. getAndSet returns the old value, so only the caller that flips
     * it from false to true goes on; the load is also dropped when every known month is loaded. An
     * empty monthLoadState does not count as done, so the summary is read or loadTransactions
     * shows the empty view.
     */
    private fun startLoading() {
        val acquired = fetchInProgress.getAndSet(true)
        if (acquired)
            return
        if (monthLoadState.isNotEmpty() && monthLoadState.values.all { it }) {
            fetchInProgress.set(false)
            return
        }
        startRefreshing()
        if (!metadataLoaded) {
            loadMetadata()
        } else {
            loadTransactions()
        }
    }

    /**
     * Vertical list layout whose scrolling can be switched off: canScrollVertically reports false
     * while scrollEnabled is false.
     */
    inner class LayoutManager(val context: Context) :
        LinearLayoutManager(context, VERTICAL, false) {

        var scrollEnabled = true

        override fun canScrollVertically(): Boolean {
            return scrollEnabled && super.canScrollVertically()
        }
    }

    companion object FragmentFactory {
        /**
         * Parses summary months in the yyyy-MM form into a LocalDate, which Joda sets to the first
         * day of that month.
         */
        private val YEAR_MONTH_DATE_FORMATTER = DateTimeFormat
            .forPattern("yyyy-MM")
            .withZone(TrackingApi.timeZone)

        private const val ARG_TRANSACTION_FILTER = "TRANSACTION_FILTER"
        private const val ARG_CUSTOM_CATEGORY_FILTER = "CUSTOM_CATEGORY_FILTER"
        private const val ARG_VOUCHER_FILTER = "VOUCHER_FILTER"
        private const val ARG_KUDOS_FILTER = "KUDOS_FILTER"
        private const val ARG_REFERRAL_FILTER = "REFERRAL_FILTER"
        private const val ARG_TREE_FILTER = "TREE_FILTER"
        /**
         * Default for the limit of loadTransactions, compared with partialLoadCount.
         */
        private const val DEFAULT_LIMIT = 20

        /**
         * Filters are stored as arguments so they survive re-creation of the fragment; transaction
         * types go in as int codes and come back through TransactionType.fromCode in
         * readArguments, so the keys here and there must match.
         */
        fun newInstance(
            transactionFilter: List<TransactionType>,
            customCategoryFilter: List<String>,
            voucherFilter: Boolean,
            treeFilter: Boolean,
            kudosFilter: Boolean,
            referralFilter: Boolean
        ) = ActivitiesFragment().apply {
            arguments = Bundle().apply {
                putIntArray(
                    ARG_TRANSACTION_FILTER,
                    transactionFilter.map { it.code }.toIntArray()
                )
                putStringArray(
                    ARG_CUSTOM_CATEGORY_FILTER,
                    customCategoryFilter.toTypedArray()
                )
                putBoolean(ARG_VOUCHER_FILTER, voucherFilter)
                putBoolean(ARG_TREE_FILTER, treeFilter)
                putBoolean(ARG_REFERRAL_FILTER, referralFilter)
                putBoolean(ARG_KUDOS_FILTER, kudosFilter)
            }
        }
    }
}
