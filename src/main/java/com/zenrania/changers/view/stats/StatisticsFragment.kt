/*
 * Shows yearly CO2 and distance statistics for either the user or their organisation, with a bar
 * chart of savings against emissions and a banner showing a count of undefined journeys. onStart
 * loads the profile, and the profile callback calls loadStatistics, which reads user or
 * organisation statistics plus the current challenge. Each observer stores its result in shared
 * fields and calls renderStatistics once profile and statistics are both present. renderStatistics
 * builds the You/Other tabs and year buttons, picks the year, and hands it to renderYear, which
 * fills the labels and chart. Tab and year clicks change isCompany or selectedYear and call
 * loadStatistics again, so those fields decide what every reload fetches.
 */
package com.zenrania.changers.view.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Either
import com.zenrania.changers.domain.model.shared.Left
import com.zenrania.changers.domain.model.shared.Right
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.OrganisationStatistics
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.model.statistics.YearStatistics
import com.zenrania.changers.domain.model.tracking.ReadUndefinedJourneysCount
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.domain.usecase.statistics.ReadCurrentUserStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadOrganisationStatistics
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.pushnotifications.PushEvent
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.activity.ActivitiesActivity
import com.zenrania.changers.view.customviews.StyleableCheckButton
import com.zenrania.changers.view.customviews.StyleableCheckButtonGroup
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.AppModule
import com.zenrania.changers.view.shared.BaseFragment
import com.zenrania.changers.view.shared.ViewUtils
import com.zenrania.changers.view.undefinedjourneys.UndefinedListActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import org.joda.time.LocalDate
import java.util.concurrent.atomic.AtomicBoolean

class StatisticsFragment : BaseFragment() {
    /**
     * Set only by the profile callback; both observers and challengesObserver render only once
     * this is non-null.
     */
    private var profile: Profile? = null
    /**
     * Left holds user statistics and Right holds organisation statistics, matching which observer
     * stored it; renderStatistics reads the years list from either side.
     */
    private var statistics: Either<UserStatistics, OrganisationStatistics>? = null
    /**
     * Chooses which statistics loadStatistics reads and which tab starts checked; starts from the
     * fragment arguments and is changed by the tab click handler.
     */
    private var isCompany = false
    private var challenge: Challenge? = null

    private val statisticsRepository = AppModule.provideTrackingRepository()
    /**
     * Year as a string so it can be compared directly with YearStatistics.year; reset to the
     * current year on tab switches and set from the button's numeric id on year clicks.
     */
    private var selectedYear = LocalDate.now().year.toString()

    /**
     * Decides whether setupBarData animates the bars; a year click sets it back to true, and every
     * chart update sets it to false.
     */
    private var isFirstLoad = true

    /**
     * Error without a cache reports a generic error and clears isLoading so the next onStart can
     * retry; an error with a cached profile is handled like a success.
     */
    private val profileCallback = object : ReadEntity.EntityCallback<Profile> {
        override fun onError(throwable: Throwable) {
            ErrorReporter.report(ApiErrorDialogs.unknownError())
            isLoading.set(false)
        }

        override fun onSuccess(entity: Profile) = applyProfile(entity)
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) = applyProfile(cachedVersion)

        private fun applyProfile(newProfile: Profile) {
            // The read can finish after the fragment is detached, so the profile is neither stored
            // nor used to start the statistics load in that case.
            if (!isAdded) return
            profile = newProfile
            loadStatistics()
        }
    }

    private fun loadProfile() {
        // Each call builds a new IO scope for the background read and passes lifecycleScope for
        // the callback.
        ReadProfile(
            profileCallback,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository
        ).perform()
    }

    /**
     * forceRefresh is passed to the statistics read only; the challenge read below always runs
     * with its default caching, fetching page 1 with a single item.
     */
    private fun loadStatistics(forceRefresh: Boolean = false) {
        // Only one of the two statistics reads runs, and its observer overwrites the statistics
        // field with a Left or Right accordingly.
        if (isCompany) {
            ReadOrganisationStatistics(
                organisationStatisticsObserver,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                AppModule.provideOrganisationStatisticsRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                forceRefresh
            ).perform()
        } else {
            ReadCurrentUserStatistics(
                userStatisticsObserver,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                AppModule.provideTrackingDataRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                forceRefresh
            ).perform()
        }

        // Challenges
        ReadChallenges(
            challengesObserver,
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            groupRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            fromPage = 1,
            limit = 1
        ).perform()
    }

    /**
     * Set true by onStart's getAndSet, so a second onStart during a load starts nothing new;
     * cleared at the end of renderStatistics or on a profile error.
     */
    private val isLoading = AtomicBoolean(false)
    private val undefinedCountRepository = AppModule.provideChallengeCountRepository()

    private val challengesObserver = FunctionReadCallback<List<Challenge>> { challenges ->
        challenge = challenges.find { it.isCurrent() == true }
        if (!isAdded) return@FunctionReadCallback
        // This path needs only profile and statistics, as do the statistics observers. So
        // whichever of the two callbacks arrives second renders with both present.
        profile?.let { statistics?.let { it1 -> renderStatistics(it, it1) } }
    }

    private val userStatisticsObserver = FunctionReadCallback<UserStatistics> { entity ->
        statistics = Left(entity)
        // Rendering waits for the profile only. If challenges arrive later, challengesObserver
        // renders again.
        if (isAdded && profile != null) {
            // The non-null assertions rest on the check just above and on statistics having been
            // assigned on the previous line.
            renderStatistics(profile!!, statistics!!)
        }
    }

    private val organisationStatisticsObserver = FunctionReadCallback<OrganisationStatistics> { entity ->
        statistics = Right(entity)
        // Same rule as the user observer: store first, render only when attached and the profile
        // is known.
        if (isAdded && profile != null) {
            renderStatistics(profile!!, statistics!!)
        }
    }

    private fun showCo2Balance(@StringRes resId: Int, amount: Weight, @ColorRes color: Int, isDistanceZero: Boolean) {
        val balanceTextView = requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2Balance)
        // A year with no distance shows a neutral message in the regular font instead of a
        // formatted weight.
        if (isDistanceZero) {
            Applanga.setText(balanceTextView, ApplangaStrings.getString(context, R.string.no_activity_yet))
            balanceTextView.typeface = AppFonts.regular
        } else {
            // resId is a format string with one argument, the weight formatted by ValueFormatter.
            Applanga.setText(
                balanceTextView,
                ApplangaStrings.getStringWithArgs(context, resId, ValueFormatter.formatCo2Weight(context, amount))
            )
            balanceTextView.typeface = AppFonts.medium
        }
        // The colour is applied in both branches; renderYear passes the primary text colour when
        // distance is zero.
        balanceTextView.setTextColor(color)
    }

    private fun showCo2BalanceLabel(@StringRes resId: Int) {
        val balanceLabelTextView = requireView().findViewById<StyleableTextView>(
            R.id.page_fragmentstatistics_co2Balance_label
        )
        Applanga.setText(balanceLabelTextView, ApplangaStrings.getString(context, resId))
    }

    private fun showCo2Emissions(emissions: Weight) {
        val emissionsLabelTextView = requireView().findViewById<StyleableTextView>(
            R.id.page_fragmentstatistics_co2EmissionsLabel
        )
        // The emissions label reuses the text from the manual entry saved prompt.
        Applanga.setText(
            emissionsLabelTextView,
            ApplangaStrings.getString(context, R.string.prompt_manualEntrySaved_emissions)
        )
        val emissionsTextView = requireView().findViewById<StyleableTextView>(
            R.id.page_fragmentstatistics_co2Emissions
        )
        Applanga.setText(emissionsTextView, ValueFormatter.formatCo2Weight(context, emissions))
    }

    private fun showCo2Savings(savings: Weight) {
        val savingsLabelTextView = requireView().findViewById<StyleableTextView>(
            R.id.page_fragmentstatistics_co2SavingsLabel
        )
        // The savings label reuses the text from the manual entry saved prompt as well.
        Applanga.setText(
            savingsLabelTextView,
            ApplangaStrings.getString(context, R.string.prompt_manualEntrySaved_savings)
        )
        val savingsTextView = requireView().findViewById<StyleableTextView>(
            R.id.page_fragmentstatistics_co2Savings
        )
        Applanga.setText(savingsTextView, ValueFormatter.formatCo2Weight(context, savings))
    }

    /**
     * Runs again whenever any of the three observers fires with profile and statistics present, so
     * every step here has to cope with being repeated on views already filled.
     */
    private fun renderStatistics(profile: Profile, statistics: Either<UserStatistics, OrganisationStatistics>) {
        if (!isAdded) return

        // The You tab is checked for user statistics and the other tab for organisation
        // statistics.
        val tabYou = TabData(TAB_YOU, ApplangaStrings.getString(App.context, R.string.you), !isCompany)
        val tabOther = TabData(
            TAB_OTHER,
            ApplangaStrings.getString(
                App.context,
                if (profile.organisation.isGlobal != false)
                    R.string.ranking_type_world
                else
                    R.string.company
            ),
            isCompany
        )

        updateTabs(Pair(tabYou, tabOther))

        // The value on either side can be null, in which case there is no list and no year is
        // rendered.
        val statsList: List<YearStatistics>? = when (statistics) {
            is Left -> statistics.value?.years
            is Right -> statistics.value?.years
            else -> null
        }

        // Keeps the last three entries in list order, for example five entries give the final
        // three.
        val lastThreeYears: List<YearStatistics>? = statsList?.takeLast(3)

        // Worked example: three years with distances 0 m, 12 km and 5 km give a sorted set of the
        // two non-zero years; years without a year string are dropped. Sorting is by string, which
        // matches numeric order for years of equal length.
        val availableYears = lastThreeYears
            ?.asSequence()
            ?.filter { yearStats: YearStatistics ->
                yearStats.getTotalDistance().toMeters() > 0.0
            }
            ?.mapNotNull { yearStats: YearStatistics ->
                yearStats.year
            }
            ?.toSortedSet() ?: sortedSetOf<String>()

        // A selected year missing from the list falls back to the latest available year.
        if (statsList?.none { it.year == selectedYear } == true) {
            // If no year has distance the set is empty and selectedYear stays unchanged. A null
            // statsList makes none() yield null, so no fallback happens then either.
            availableYears.lastOrNull()?.let { selectedYear = it }
        }

        AppLogger.logRaw("StatisticsFragment", "is org? $isCompany available years: [${availableYears.map { (if (it == selectedYear) "*" else "") + it }}]")

        // Each year button's id is the year as an Int, which the click handler turns back into the
        // selectedYear string.
        val tabs = availableYears.map {
            TabData(
                it.toInt(),
                it,
                (it == selectedYear)
            )
        }

        // Year buttons are rebuilt only when their count changes; otherwise the existing ones are
        // relabelled and rechecked.
        updateYearButtons(tabs)

        // The lookup searches the full list, not availableYears. A selected year with zero
        // distance or outside the last three still renders; a year missing from the list renders
        // nothing, and the refresh indicator is stopped.
        statsList
            ?.firstOrNull { it.year == selectedYear }
            ?.let { renderYear(it) }
            ?: stopRefreshing()

        // Cleared after every render attempt, including the case where no year matched, so a later
        // onStart can start a fresh load.
        isLoading.set(false)
    }

    private fun showDistance(distance: Distance) {
        val distanceTextView = requireView().findViewById<StyleableTextView>(
            R.id.page_fragmentstatistics_distance
        )
        // total_s is a format string taking the distance formatted by ValueFormatter.
        Applanga.setText(
            distanceTextView,
            ApplangaStrings.getStringWithArgs(
                context,
                R.string.total_s,
                ValueFormatter.formatDistance(context, distance)
            )
        )
    }

    private fun showDistanceLabel(@StringRes resId: Int) {
        val distanceLabel = requireView().findViewById<StyleableTextView>(
            R.id.page_fragmentstatistics_distance_label
        )
        Applanga.setText(distanceLabel, ApplangaStrings.getString(context, resId))
    }

    /**
     * Reads the values for one year, fills the balance, savings, emissions and distance views,
     * then passes a sorted copy of the year to the chart code.
     */
    private fun renderYear(yearStats: YearStatistics) {

        if (!isAdded) return

        // Net avoided CO2 can be negative; its sign picks savings or emissions wording below.
        val netCo2Emissions = yearStats.getNetCo2Avoided()
        val co2Savings = yearStats.co2Avoided ?: Weight(0.0)
        val co2Emissions = yearStats.co2Emissions ?: Weight(0.0)
        val distance = yearStats.getTotalDistance()
        // Exact comparison, so only a distance of exactly zero kilometres counts as no activity.
        val isDistanceZero = distance.kilometers == 0.0

        // Copied into a mutable list so missing transaction types can be appended without changing
        // yearStats.
        val summary = yearStats.summary?.toMutableList() ?: mutableListOf()
        val customActivityCategories = yearStats.customActivityCategories.orEmpty()

        // Add TransactionTypes that are not included already
        TransactionType.values().forEach { transactionType ->
            if (summary.none { it.transactionTypeId == transactionType })
                // Each transaction type missing from the summary gets an all-zero entry, so the
                // chart renderer sees every type even if unused this year.
                summary.add(Summary(transactionType, Weight(0.0), Weight(0.0), 0.0, 0.0, 0.0))
        }

        // Zero net counts as savings, so a year with equal savings and emissions uses the savings
        // wording.
        val hasSavings = netCo2Emissions.kg >= 0

        // Sorting gives the chart a stable order by transaction type; custom categories are
        // ordered by category id, with null ids handled by sortedBy.
        val sortedSummary = summary.sortedBy { it.transactionTypeId }
        val sortedCategories = customActivityCategories.sortedBy { it.category?.id }

        // Without a profile nothing below runs, so the views keep their previous content and the
        // refresh indicator is not stopped here.
        profile?.let {
            // Emissions/savings
            showCo2BalanceLabel(
                when {
                    !isCompany -> R.string.your_mobility_co2_balance
                    // For the balance label, only an explicit false isGlobal selects company
                    // wording; true or null selects world.
                    it.organisation.isGlobal == false -> R.string.your_company_co2_balance
                    else -> R.string.world_co2_balance
                }
            )

            @StringRes val stringRes: Int =
                if (hasSavings) R.string.s_co2_savings else R.string.s_co2_emissions

            // Worked example: net -12.5 kg gives hasSavings false, the emissions format string and
            // an amount of 12.5 kg shown in the emissions colour.
            val absAmount = Weight(abs(netCo2Emissions.kg))

            val color = when {
                // Zero distance wins over the sign, so an empty year is never tinted as savings or
                // emissions.
                isDistanceZero -> ViewUtils.getTextPrimaryColor()
                hasSavings -> ActivityResourceProvider.savingsColor
                else -> ActivityResourceProvider.emissionsColor
            }

            showCo2Balance(stringRes, absAmount, color, isDistanceZero)

            // Save/emit
            showCo2Savings(co2Savings)
            showCo2Emissions(co2Emissions)

            // Distance
            showDistanceLabel(
                when {
                    !isCompany -> R.string.your_mobility_split
                    // For the distance label, any isGlobal other than true, null included, selects
                    // company wording.
                    it.organisation.isGlobal != true -> R.string.company_mobility_split
                    else -> R.string.world_mobility_split
                }
            )
            showDistance(distance)

            // The chart code gets the zero-filled, sorted summary and sorted categories instead of
            // the raw year data.
            showYearCharts(yearStats.copy(summary = sortedSummary, customActivityCategories = sortedCategories))

            // Reached only when a year was rendered with a profile present; renderStatistics stops
            // refreshing itself when no year matched.
            stopRefreshing()
        }
    }

    private fun updateTabs(tabs: Pair<TabData, TabData>) {
        if (!isAdded)
            return

        // Tab buttons are built once, when the group is empty; later renders only update their
        // texts, leaving their checked state to the click handler.
        val tabCount = requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup).childCount
        if (tabCount == 0) {
            // The selected tab follows isCompany at the moment the buttons are built.
            val tab1 = createTabButton(tabs.first, TAB_YOU, !isCompany)
            val tab2 = createTabButton(tabs.second, TAB_OTHER, isCompany)

            requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup).removeAllViews()
            requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup).addView(tab1)
            requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup).addView(tab2)
        } else {
            // The casts are safe calls, so a child of another type is skipped instead of failing.
            val tab1 = requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup).getChildAt(0) as? StyleableCheckButton
            tab1?.let { Applanga.setText(it, tabs.first.text) }

            val tab2 = requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup).getChildAt(1) as? StyleableCheckButton
            tab2?.let { Applanga.setText(it, tabs.second.text) }
        }
    }

    private fun updateYearButtons(tabs: List<TabData>) {
        if (!isAdded) return

        // Compares the tab count with the buttons already in the group; any difference discards
        // and re-inflates all of them.
        val needsNewButtons = tabs.size != requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_yearSegmentedGroup).childCount
        val buttons = mutableListOf<StyleableCheckButton>()

        tabs.forEachIndexed { index, tabData ->
            val tabButton = if (needsNewButtons)
                // Inflated against the group for layout parameters but not attached here;
                // attaching happens after the loop.
                LayoutInflater.from(requireContext()).inflate(
                    R.layout.item_radio_button,
                    requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_yearSegmentedGroup),
                    false
                ) as StyleableCheckButton
            else
                requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_yearSegmentedGroup).getChildAt(index) as StyleableCheckButton

            Applanga.setText(tabButton, tabData.text)
            // Reused buttons are rechecked as well, so the checked state always follows
            // selectedYear after a render.
            tabButton.isChecked = tabData.isSelected
            // The listener is set again on every render, replacing the previous one bound to old
            // tab data.
            tabButton.setOnClickListener { button ->
                val segmentedGroup = requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_yearSegmentedGroup)
                segmentedGroup.children.forEach { tab ->
                    if (tab != button && tab is StyleableCheckButton) {
                        tab.isChecked = false
                    }
                }
                // Setting isFirstLoad makes the chart animate again for the newly picked year.
                isFirstLoad = true
                selectedYear = tabData.id.toString()
                // Not forced, so the read follows the normal caching of ReadCurrentUserStatistics
                // or ReadOrganisationStatistics.
                loadStatistics()
            }

            buttons.add(tabButton)
        }

        if (needsNewButtons) {
            requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_yearSegmentedGroup).removeAllViews()
            buttons.forEach { requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_yearSegmentedGroup).addView(it) }
        }

        val currentYear = LocalDate.now().year

        // Worked example: a single button for the current year hides the group; a single button
        // for an earlier year, or no buttons at all, leaves it visible.
        requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_yearSegmentedGroup).visibility =
            if (tabs.size <= 1 && tabs.firstOrNull()?.id == currentYear) View.GONE else View.VISIBLE
    }

    private fun setupRefresh() {
        // Swipe refresh always forces a reload and asks the hosting tracking activity for wearable
        // data.
        requireView().findViewById<SwipeRefreshLayout>(R.id.page_fragmentstatistics_swipeRefreshLayout).setOnRefreshListener {
            refresh(true)
        }
    }

    private fun setupBanner() {
        // Banner clicks open the activity list or the undefined journeys list.
        requireView().findViewById<StatisticsBanner>(R.id.page_fragmentstatistics_activities_banner).apply {
            setOnActivitiesClickListener { openActivitiesScreen() }
            setOnUndefinedClickListener { openUndefinedScreen() }
        }
    }

    private fun setupChart() {
        val chart = requireView().findViewById<BarChart>(R.id.page_fragmentstatistics_barChart)

        val rightAxis = chart.axisRight
        val leftAxis = chart.axisLeft
        val xAxis = chart.xAxis

        // The chart is display-only: touch is disabled and legend, description, markers, borders
        // and grid are hidden.
        chart.setDrawValueAboveBar(true)
        chart.legend.isEnabled = false
        chart.setDrawMarkers(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)
        chart.setDrawGridBackground(false)
        chart.setTouchEnabled(false)

        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)
        // Labels on the x axis are not drawn, so no value formatter is needed.
        xAxis.setValueFormatter(null)

        // Both axes start at zero so the bars grow from the baseline even when one value is zero.
        leftAxis.setAxisMinimum(0f)
        rightAxis.setAxisMinimum(0f)

        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawLabels(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.removeAllLimitLines()
        // Both y axes are disabled; only the bars are drawn.
        rightAxis.isEnabled = false
        leftAxis.isEnabled = false

        // Zero offsets let the bars use the full chart view.
        chart.setViewPortOffsets(0F, 0F, 0F, 0F)
        chart.setExtraOffsets(0F, 0F, 0F, 0F)
    }

    /**
     * tabId, not tab.id, decides which mode the button switches to when clicked.
     */
    private fun createTabButton(tab: TabData, tabId: Int, isChecked: Boolean): StyleableCheckButton {
        val tabButton = LayoutInflater.from(requireContext()).inflate(
            R.layout.item_radio_button,
            requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup),
            false
        ) as StyleableCheckButton

        Applanga.setText(tabButton, tab.text)
        tabButton.isChecked = isChecked
        // Radio behaviour is kept by hand: every other checkable button in the group is unchecked
        // when one is clicked.
        tabButton.setOnClickListener { button ->
            val segmentedGroup = requireView().findViewById<StyleableCheckButtonGroup>(R.id.page_fragmentstatistics_segmentedGroup)
            segmentedGroup.children.forEach { child ->
                if (child != button && child is StyleableCheckButton) {
                    child.isChecked = false
                }
            }
            // The second tab switches to organisation statistics and the first back to the user's
            // own.
            isCompany = tabId == TAB_OTHER
            // Switching between user and organisation resets the year selection
            selectedYear = LocalDate.now().year.toString()
            loadStatistics()
        }
        return tabButton
    }

    /**
     * Updates the empty state and bars, then lets YearStatsRenderer fill the distances layout with
     * the same year data.
     */
    private fun showYearCharts(yearStats: YearStatistics) {
        updateEmptyState(yearStats.summary ?: emptyList())
        setupBarData(yearStats)

        requireView().findViewById<LinearLayout>(R.id.page_fragmentstatistics_distancesLayout).let {
            YearStatsRenderer(yearStats).onLayoutAvailable(it)
        }
    }

    private fun updateEmptyState(summary: List<Summary>) {
        // Null quantities count as zero; zero-filled summary entries add nothing, so the empty
        // view appears only when every quantity sums to zero.
        val allEmpty = summary.sumOf { it.quantity ?: 0.0 } == 0.0

        val emptyView = requireView().findViewById<View>(R.id.page_fragmentstatistics_emptyView)
        emptyView.isVisible = allEmpty
        // isInvisible hides the chart but keeps its space in the layout, while the empty view is
        // shown in its place.
        requireView().findViewById<BarChart>(R.id.page_fragmentstatistics_barChart).isInvisible =
            allEmpty

        val emptyText =
            emptyView.findViewById<AppCompatTextView>(R.id.stats_emptyview_text)

        // The text is set only while a context is available.
        context?.let {
            Applanga.setText(emptyText, ApplangaStrings.getString(it, R.string.go_out_for_a_walk))
        }
    }

    private fun setupBarData(yearStats: YearStatistics) {
        // Bar 0 is savings and bar 1 is emissions; missing weights become zero-height bars.
        val savings = BarEntry(0f, yearStats.co2Avoided?.kg?.toFloat() ?: 0f)
        val emissions = BarEntry(1f, yearStats.co2Emissions?.kg?.toFloat() ?: 0f)
        val dataSet = BarDataSet(listOf(savings, emissions), "")

        // Colours are matched to bars by index, so this order has to stay in step with the entries
        // above.
        val colors = listOf(ActivityResourceProvider.savingsColor, ActivityResourceProvider.emissionsColor)
        dataSet.setColors(colors)
        dataSet.setDrawValues(false)

        val data = BarData(dataSet)

        requireView().findViewById<BarChart>(R.id.page_fragmentstatistics_barChart).let {
            it.data = data
            it.invalidate()
            if (isFirstLoad) {
                // The 150 ms animation runs only on the first load or after a year click; other
                // redraws change the data without animation.
                it.animateY(150)
            }

            isFirstLoad = false
        }
    }

    /**
     * Called from the undefined count callback, which can arrive after detachment, hence the
     * isAdded check.
     */
    private fun showUndefinedCount(count: Int) {
        if (!isAdded)
            return

        requireView().findViewById<StatisticsBanner>(R.id.page_fragmentstatistics_activities_banner)
            .undefinedCount = count
    }

    private fun stopRefreshing() {
        if (!isAdded) return

        // The indicator is hidden 300 ms later, and the check is repeated inside because the
        // fragment can be detached during that delay.
        requireView().findViewById<SwipeRefreshLayout>(R.id.page_fragmentstatistics_swipeRefreshLayout).postDelayed(
            {
                if (!isAdded) return@postDelayed
                requireView().findViewById<SwipeRefreshLayout>(R.id.page_fragmentstatistics_swipeRefreshLayout).isRefreshing = false
            },
            300
        )
    }

    private fun startRefreshing() {
        if (!isAdded) return

        // Shown from onActivityCreated so the spinner runs while the first load is in progress.
        requireView().findViewById<SwipeRefreshLayout>(R.id.page_fragmentstatistics_swipeRefreshLayout).isRefreshing = true
    }

    private fun openActivitiesScreen() {
        context?.let {
            // Opens the activity list with every mobility type, every visible custom category and
            // every other filter turned on.
            val intent = ActivitiesActivity.createIntent(
                it,
                mobilityFilter = TransactionType.values().toList(),
                customActivitiesFilter = ActivityResourceProvider.getVisibleCategorySlugs().toList(),
                voucherFilter = true,
                treeFilter = true,
                kudosFilter = true,
                referralFilter = true
            )
            startActivity(intent)
        }
    }

    private fun openUndefinedScreen() {
        context?.let {
            it.startActivity(UndefinedListActivity.createIntent(it))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the arguments set by newInstance; absent arguments default to user statistics.
        isCompany = arguments?.getBoolean(ARG_IS_COMPANY, false) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBanner()
        setupChart()
        setupRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Starts the profile and undefined count reads only if no load is already marked as
        // running.
        if (!isLoading.getAndSet(true)) {
            loadProfile()
            loadUndefinedCount()
        }
    }

    private fun loadUndefinedCount(force: Boolean = false) {
        // force defaults to false, so the count is read with normal caching; the result goes
        // straight to the banner.
        ReadUndefinedJourneysCount(
            FunctionReadCallback {
                showUndefinedCount(it)
            },
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            undefinedCountRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            force
        ).perform()
    }

    /**
     * Zero until the first refresh, so any recorded success time for the watched events makes
     * needsRefresh return true.
     */
    private var lastRefreshTime = 0L

    /**
     * True when either watched push event has recorded a success after the last refresh call.
     */
    fun needsRefresh(): Boolean {
        return arrayOf(PushEvent.EVENT_TREES_PLANTED, PushEvent.EVENT_TRANSACTION_CREATED).any {
            LastSuccessTimeRepository.get(it.name) > lastRefreshTime
        }
    }

    fun refresh(force: Boolean) {
        // Stored before loading, so events recorded during this load still count as newer on the
        // next check.
        lastRefreshTime = System.currentTimeMillis()
        // Wearable data is requested only for forced refreshes and only when the host activity is
        // a BaseTrackingActivity.
        if (force) (lifecycleActivity as? BaseTrackingActivity)?.requestWearablesData()

        // Reloads statistics only; profile and undefined count are not read again here.
        loadStatistics(force)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before data arrives; renderYear or renderStatistics stops the indicator later.
        startRefreshing()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_IS_COMPANY = "IS_COMPANY"

        /**
         * Ids of the two mode tabs; TAB_OTHER selects organisation statistics.
         */
        private const val TAB_YOU = 0
        private const val TAB_OTHER = 1

        /**
         * The flag ends up in the arguments bundle, which onCreate reads back into isCompany.
         */
        fun newInstance(company: Boolean = false): StatisticsFragment = StatisticsFragment().apply {
            arguments = bundleOf(ARG_IS_COMPANY to company)
        }

        /**
         * id holds a tab constant for mode tabs or the numeric year for year buttons; isSelected
         * sets the initial checked state.
         */
        data class TabData(val id: Int, val text: String, val isSelected: Boolean)
    }
}
