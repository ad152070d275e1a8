/*
 * Shows a community member's profile and this year's CO2 and travel statistics in a bottom sheet.
 * onCreate builds a CommunityProfilePresenter from the serialized Competitor and the optional
 * preview extras in the arguments. onCreateView inflates the layout and stores its views in
 * lateinit fields. onViewCreated attaches the presenter, which then drives the screen through the
 * CommunityProfileView callbacks, and onStart and onStop are passed on to it. Most callbacks run
 * inside presentSafely, so they do nothing once the fragment is no longer added.
 */
package com.zenrania.changers.view.community

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.Summary
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.model.statistics.YearStatistics
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.profile.ProfileActivity
import com.zenrania.changers.view.shared.AppFonts
import com.zenrania.changers.view.shared.AvatarView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import com.zenrania.changers.view.shared.ViewUtils
import com.zenrania.changers.view.stats.YearStatsRenderer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import retrofit2.Call

/**
 * Acts as the passive view for CommunityProfilePresenter: every override only changes widgets and
 * holds no profile logic of its own.
 */
class AboutUserFragment
    : BottomSheetDialogFragment(), CommunityProfilePresenter.CommunityProfileView {

    // The two factories differ only in the IS_PREVIEW_KEY flag and the preview extras, which
    // readPreview reads back in onCreate.
    companion object AboutUserFactory {

        const val USER_KEY = "user"
        const val IS_PREVIEW_KEY = "is_preview"

        /**
         * Stores the competitor as a Serializable and sets the preview flag to false, so
         * readPreview returns null for this instance.
         */
        fun newInstance(competitor: Competitor) = AboutUserFragment().apply {
            arguments = Bundle().apply {
                putSerializable(USER_KEY, competitor)
                putBoolean(IS_PREVIEW_KEY, false)
            }
        }

        /**
         * The background is written only when it is non-null, so readPreview uses containsKey to
         * tell a missing image from a present one; about is always written.
         */
        fun newPreviewInstance(competitor: Competitor, preview: Preview) =
                AboutUserFragment().apply {
            arguments = Bundle().apply {
                putSerializable(USER_KEY, competitor)
                putBoolean(IS_PREVIEW_KEY, true)
                preview.backgroundImage?.let {
                    putString(PreviewFields.BACKGROUND, it.toString())
                }
                putString(PreviewFields.ABOUT, preview.about)
            }
        }

        /**
         * Bundle keys shared by newPreviewInstance and readPreview; both sides must use the same
         * constants for the round trip to work.
         */
        private object PreviewFields {
            const val BACKGROUND = "background"
            const val ABOUT = "about"
        }

        /**
         * backgroundImage travels through the Bundle as a string and is parsed back into a Uri in
         * readPreview.
         */
        data class Preview(val backgroundImage: Uri?, val about: String)

    }

    // Assigned in onCreate; onViewCreated, onStart and onStop use it, so these rely on onCreate
    // having run first.
    private lateinit var presenter: CommunityProfilePresenter

    // Runs the block only while the fragment is attached
    private fun presentSafely(block: () -> Unit) {
        if (isAdded) block()
    }

    // Turns the bar chart into a bare display: no legend, description, borders, grid, touch,
    // markers or axis labels. If the chart view cannot be found, it does nothing.
    private fun setupChart(){
        presentSafely {
            val bc = view?.findViewById<BarChart>(R.id.page_fragmentstatistics_barChart)

            if(bc != null) {
                val yAxisRight = bc.axisRight
                val yAxisLeft = bc.axisLeft
                val xAxis = bc.xAxis

                bc.setDrawValueAboveBar(true)
                bc.legend.isEnabled = false

                bc.setDrawMarkers(false)
                bc.description.isEnabled = false
                bc.setDrawBorders(false)

                bc.setDrawGridBackground(false)
                bc.setTouchEnabled(false)

                xAxis.setDrawGridLines(false)
                xAxis.setDrawAxisLine(false)

                xAxis.setDrawLabels(false)
                xAxis.setValueFormatter(null)

                // With a zero minimum on both y axes, bars of non-negative kilogram values rise
                // from the baseline.
                yAxisLeft.setAxisMinimum(0f)
                yAxisRight.setAxisMinimum(0f)

                yAxisRight.setDrawGridLines(false)
                yAxisRight.setDrawAxisLine(false)
                yAxisRight.setDrawLabels(false)
                yAxisRight.setDrawZeroLine(false)
                yAxisRight.removeAllLimitLines()

                yAxisRight.isEnabled = false
                yAxisLeft.isEnabled = false

                // disable padding
                bc.setViewPortOffsets(0f, 0f, 0f, 0f)
                bc.setExtraOffsets(0f, 0f, 0f, 0f)
            }
        }
    }

    // True only until the first bindChartData, so later re-renders replace the data without
    // animating again.
    private var animateChart = true

    // Builds two stacked bars from the year's per-type summaries: one for savings at x=0 and one
    // for emissions at x=1.
    private fun bindChartData(year: YearStatistics) {
        presentSafely {

                // Keep only types shown in charts
                val chartTypes = TransactionType.getActivityTypes()
                // Keeps only activity types and keys them by type. Entries with a null type are
                // dropped by mapNotNull, and toMap keeps the last entry for a repeated type. A
                // null summary list makes every lookup below fall back to 0f.
                val summary = year.summary?.filter { it.transactionTypeId in chartTypes }
                        ?.mapNotNull {summary ->
                            summary.transactionTypeId?.let { Pair(it,summary) }
                        }?.toMap()

                // The savings stack runs in this order: walking, cycling, public transport,
                // long-distance public transport. A missing type or a null co2Avoided becomes 0f;
                // for example, walking 1.5 kg alone gives [1.5, 0, 0, 0].
                val saved = arrayOf(
                        summary?.get(TransactionType.ACTIVITY_WALKING)?.co2Avoided?.kg?.toFloat() ?: 0f,
                        summary?.get(TransactionType.ACTIVITY_CYCLING)?.co2Avoided?.kg?.toFloat()  ?: 0f,
                        summary?.get(TransactionType.ACTIVITY_PUBLIC_TRANSPORT)?.co2Avoided?.kg?.toFloat()
                                ?: 0f,
                        summary?.get(TransactionType.ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT)?.co2Avoided?.kg?.toFloat()
                                ?: 0f
                ).toFloatArray()

                // The emissions stack uses co2Emissions from car and airplane, in that order, with
                // missing values as 0f.
                val spent = arrayOf(
                        summary?.get(TransactionType.ACTIVITY_CAR)?.co2Emissions?.kg?.toFloat() ?: 0f,
                        summary?.get(TransactionType.ACTIVITY_AIRPLANE)?.co2Emissions?.kg?.toFloat() ?: 0f
                ).toFloatArray()

                // A BarEntry built with a float array is drawn by the chart library as one stacked
                // bar, one segment per array element.
                val dataSets = listOf(
                        // Savings
                        BarEntry(0f, saved),
                        // Emissions
                        BarEntry(1f, spent)
                ).let { entries ->
                    BarDataSet(entries, "").apply {
                        setColors(listOf(ActivityResourceProvider.savingsColor, ActivityResourceProvider.emissionsColor))
                        setDrawValues(false)
                    }
                }

                val barData = BarData(dataSets)

                // The chart is looked up again here because setupChart only configures it and
                // keeps no reference.
                val chart = requireView().findViewById<BarChart>(R.id.page_fragmentstatistics_barChart)
                chart.data = barData
                chart.invalidate() // refresh

                if (animateChart) {
                    chart.animateY(150)
                }

                // Cleared after the first bind whether or not it animated, so only the first data
                // shown is animated.
                animateChart = false

        }
    }

    // A total distance of exactly 0.0 m counts as no statistics. In that case the empty view with
    // its walk prompt is shown and the chart becomes INVISIBLE, which keeps its layout space;
    // otherwise the empty view is GONE.
    private fun updateEmptyState(year: YearStatistics) {
        presentSafely {
            val noStats = year.getTotalDistance().toMeters() == 0.0

            requireView().findViewById<View>(R.id.page_fragmentstatistics_emptyView).let { layout ->
                layout.visibility = if (noStats) View.VISIBLE else View.GONE
                layout.findViewById<AppCompatTextView>(R.id.stats_emptyview_text).also {
                    context?.let { context ->
                        Applanga.setText(it, ApplangaStrings.getString(context, R.string.go_out_for_a_walk))
                    }
                }
            }
            requireView().findViewById<BarChart>(R.id.page_fragmentstatistics_barChart).visibility =
                    if (noStats) View.INVISIBLE else View.VISIBLE
        }
    }

    // Fills the lateinit view fields from the inflated root. It must run before any callback or
    // helper that touches those fields.
    private fun bindViews(rootView: View) {
        userName = rootView.findViewById(R.id.aboutUserFragment_userName)
        Applanga.setText(userName, ApplangaStrings.getString(context, R.string.app_name))
        backgroundPicture = rootView.findViewById(R.id.aboutUserFragment_backgroundImage)
        userAvatar = rootView.findViewById(R.id.aboutUserFragment_userPicture)
        progressBar = rootView.findViewById(R.id.fragment_aboutuser_progressBar)
        userTeamNames = rootView.findViewById(R.id.aboutUserFragment_userTeams)
        teamPictures = rootView.findViewById(R.id.aboutUserFragment_teamPictures)
        treesLabel = rootView.findViewById(R.id.aboutUserFragment_treesLabel)
        trees = rootView.findViewById(R.id.aboutUserFragment_trees)
        treesPicture = rootView.findViewById(R.id.aboutUserFragment_treesPicture)
        about = rootView.findViewById(R.id.aboutUserFragment_userBio)
        youCanChange = rootView.findViewById(R.id.aboutUserFragment_youCanChange)
    }

    // Returns null unless the preview flag is true. In preview mode a missing background key gives
    // a null image, and a missing about gives an empty string.
    private fun readPreview(bundle: Bundle): Preview? =
            bundle.getBoolean(IS_PREVIEW_KEY, false).run {
                if(this) {
                    Preview(
                            backgroundImage = if (bundle.containsKey(PreviewFields.BACKGROUND)) {
                                Uri.parse(bundle.getString(PreviewFields.BACKGROUND))
                            } else {
                                null
                            },
                            about = bundle.getString(PreviewFields.ABOUT) ?: ""
                    )
                } else null
            }

    // The "you can change" text passes through ValueFormatter.toSpanned, so markup in the string
    // is rendered. The name and the avatar fallback start as the app name until showName replaces
    // them.
    private fun bindUserInfo() {
        Applanga.setText(youCanChange, ValueFormatter.toSpanned(ApplangaStrings.getString(youCanChange.context, R.string.about_info_you_can_change)))
        ApplangaStrings.getString(userName.context, R.string.app_name).also {
            Applanga.setText(userName, it)
            userAvatar.setFallbackText(it)
        }
    }

    // Runs the steps in order: empty state, chart, then YearStatsRenderer filling the distances
    // layout with the same year data.
    private fun renderStatistics(yearStatistics: YearStatistics) {
        presentSafely {
            updateEmptyState(yearStatistics)
            bindChartData(yearStatistics)

            val distances = requireView().findViewById<LinearLayout>(R.id.page_fragmentstatistics_distancesLayout)

            val rendered = YearStatsRenderer(yearStatistics)
            rendered.onLayoutAvailable(distances)
        }
    }

    // When isEmpty is true, it shows the "no activity yet" text in the regular font and ignores
    // resId and weight. Otherwise it inserts the formatted weight into resId in the medium font.
    // The colour is applied in both cases.
    private fun renderCo2Balance(@StringRes resId: Int, weight: Weight, @ColorRes colorRes: Int, isEmpty: Boolean) {
        presentSafely {
            if (isEmpty) {
                requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2Balance).apply {
                    Applanga.setText(this, ApplangaStrings.getString(this@AboutUserFragment.context, R.string.no_activity_yet))
                    typeface = AppFonts.regular
                }
            } else {
                requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2Balance).apply {
                    Applanga.setText(this, ApplangaStrings.getStringWithArgs(this@AboutUserFragment.context, resId,
                            ValueFormatter.formatCo2Weight(this@AboutUserFragment.context, weight)))
                    typeface = AppFonts.medium
                }
            }
            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2Balance)
                    .apply {
                        setTextColor(colorRes)
                    }
        }
    }

    // Sets the heading shown above the balance value.
    private fun renderCo2BalanceLabel(text: String) {
        presentSafely {
            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2Balance_label)
                    .apply { Applanga.setText(this, text) }
        }
    }

    // Shows the emissions label and the year's emitted weight, formatted by ValueFormatter.
    private fun renderCo2Emissions(weight: Weight) {
        presentSafely {
            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2EmissionsLabel)
                    .apply {
                        Applanga.setText(this, ApplangaStrings.getString(this@AboutUserFragment.context, R.string.prompt_manualEntrySaved_emissions))
                    }

            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2Emissions).apply {
                Applanga.setText(this, ValueFormatter.formatCo2Weight(this@AboutUserFragment.context, weight))
            }
        }
    }

    // Shows the savings label and the year's avoided weight, formatted the same way as emissions.
    private fun renderCo2Savings(weight: Weight) {
        presentSafely {
            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2SavingsLabel)
                    .apply {
                        Applanga.setText(this, ApplangaStrings.getString(this@AboutUserFragment.context, R.string.prompt_manualEntrySaved_savings))
                    }

            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_co2Savings).apply {
                Applanga.setText(this, ValueFormatter.formatCo2Weight(this@AboutUserFragment.context, weight))
            }
        }
    }

    // Inserts the formatted total distance into the total_s string.
    private fun renderDistance(distance: Distance) {
        presentSafely {
            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_distance).apply {
                Applanga.setText(this, ApplangaStrings.getStringWithArgs(this@AboutUserFragment.context, R.string.total_s,
                        ValueFormatter.formatDistance(this@AboutUserFragment.context, distance)))
            }
        }
    }

    // Sets the heading shown above the distance value.
    private fun renderDistanceLabel(text: String) {
        presentSafely {
            requireView().findViewById<StyleableTextView>(R.id.page_fragmentstatistics_distance_label)
                    .apply { Applanga.setText(this, text) }
        }
    }

    // Main statistics render. It resets the chart style, computes the balance and its colour,
    // fills the text fields, and then renders the chart and distances from a copy whose summary
    // covers every transaction type. Nothing happens without a context.
    override fun showYearStatistics(userStatistics: UserStatistics, thisYearStats: YearStatistics, userTeams: List<UserTeam>) {
        presentSafely {

            context?.let {context ->

                setupChart()

            // The net avoided kilograms; their sign chooses between the savings and the emissions
            // wording below.
            val saved = thisYearStats.getNetCo2Avoided().kg
            // Null totals are shown as zero weight instead of being skipped.
            val co2AvoidedWeight = thisYearStats.co2Avoided ?: Weight(0.0)
            val co2EmissionsWeight = thisYearStats.co2Emissions ?: Weight(0.0)
            val distance = thisYearStats.getTotalDistance()
            // No activity means exactly 0.0 km in total; this switches the balance to the "no
            // activity" text and the neutral colour.
            val noActivity = distance.kilometers == 0.0

            // toMutableList makes a new list, so the padding below does not alter
            // thisYearStats.summary.
            val summary = thisYearStats.summary?.toMutableList() ?: mutableListOf()
            // Add empty entries for types without a summary
            TransactionType.values().forEach { transType ->
                if (!summary.any { it.transactionTypeId == transType }) {
                    // Each TransactionType with no summary gets a zero entry. For example, if only
                    // walking is present, every other type is added with 0.0 weights and quantity.
                    summary.add(Summary(
                            transactionTypeId  = transType,
                            co2Avoided = Weight(0.0),
                            co2Emissions = Weight(0.0),
                            recoinsSpent = 0.0,
                            quantity = 0.0

                    ))
                }
            }
            // Zero counts as saved, so a net of 0.0 uses the savings wording.
            val hasSaved = saved >= 0

            // A null first name is replaced with an empty string, so the label still formats.
            renderCo2BalanceLabel(ApplangaStrings.getStringWithArgs(context, R.string.user_s_co2_balance_s, userStatistics.firstname ?: "", thisYearStats.year.toString()))

                val balanceResId = if (hasSaved) {
                R.string.s_co2_savings
            } else {
                R.string.s_co2_emissions
            }
            // The balance is shown unsigned. For example, a net of -3.2 kg gives hasSaved false,
            // the emissions string, 3.2 kg and the emissions colour.
            val balance = Math.abs(saved)
                    // No activity takes priority over the sign and uses the primary text colour.
                    val balanceColour = if(noActivity) ViewUtils.getTextPrimaryColor() else if (hasSaved) ActivityResourceProvider.savingsColor else ActivityResourceProvider.emissionsColor

            renderCo2Balance(balanceResId, Weight(balance), balanceColour, noActivity)
            renderCo2Savings(co2AvoidedWeight)
            renderCo2Emissions(co2EmissionsWeight)

            renderDistanceLabel(ApplangaStrings.getStringWithArgs(context, R.string.how_s_travels_s, userStatistics.firstname ?: "", thisYearStats.year.toString()))
            renderDistance(distance)

            // Passes the padded copy, so the chart and the distances renderer see an entry for
            // every type.
            renderStatistics(thisYearStats.copy(summary = summary))
            }
        }
    }

    // Shows the team names text and hides the team pictures row.
    override fun showTeamsContainer() {
        userTeamNames.visibility = View.VISIBLE
        teamPictures.visibility = View.GONE
        view?.findViewById<StyleableTextView>(R.id.aboutUserFragment_userTeams)?.visibility = View.VISIBLE
    }

    // Sets the tree count with the pluralised unit (for example "3" plus the plural form for 3),
    // sets the forest label with the username, and loads the drawable resource into the picture
    // through Coil.
    override fun showTreePlanting(username: String, treeCount: Int, drawableRes: Int) {
        presentSafely {
            trees.apply {
                Applanga.setText(this, ApplangaStrings.getStringWithArgs(this@AboutUserFragment.context, R.string.s_s,
                        NumberFormatter.formatWholeNumber(treeCount), ApplangaStrings.getQuantityString(context, R.plurals.plural_trees, treeCount)))
            }

            treesLabel.apply {
                Applanga.setText(this, ApplangaStrings.getStringWithArgs(context, R.string.user_s_forest, username))
            }

            treesPicture.apply {
                Coil.imageLoader(context).enqueue(
                        ImageRequest.Builder(context).data(drawableRes).target(this).build())
            }
        }
    }


    // Shows the "data is private" notice. If the view or notice is missing, nothing happens.
    override fun hideStatistics() {
        presentSafely {
            view?.findViewById<StyleableTextView>(R.id.aboutUserFragment_privateDataNotice)
                    ?.apply {
                        Applanga.setText(this, ApplangaStrings.getString(context, R.string.about_info_is_private))
                        visibility = View.VISIBLE
                    }
        }
    }

    // The "you can change" link is shown only on the user's own profile; its click opens
    // ProfileActivity.
    override fun showOwnProfileActions() {
        presentSafely {
            youCanChange.visibility = View.VISIBLE
        }
    }

    // Hides the link that opens ProfileActivity when viewing someone else's profile.
    override fun showOtherProfileActions() {
        presentSafely {
            youCanChange.visibility = View.GONE
        }
    }

    // Puts the presenter's ready-made teams string into the teams text view.
    override fun showTeams(teams: String) {
        presentSafely {
            requireView().findViewById<StyleableTextView>(R.id.aboutUserFragment_userTeams)
                    .apply {
                        Applanga.setText(this, teams)
                    }
        }
    }

    // Not wrapped in presentSafely, so it relies on bindViews having set progressBar.
    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    // Only clears the avatar image; the name and the other views keep their content.
    override fun showLoadError() {
        presentSafely {
            userAvatar.clearImage()
        }
    }

    // Shows the tree count, label and picture together; showNoTrees hides the same three views.
    override fun showTreesPlanted() {
        trees.visibility = View.VISIBLE
        treesLabel.visibility = View.VISIBLE
        treesPicture.visibility = View.VISIBLE
    }

    // this.about refers to the field, because the parameter of the same name shadows it.
    override fun showAbout(about: String) {
        presentSafely {
            Applanga.setText(this.about, about)
        }
    }

    override fun hideAbout() {
        presentSafely {
            about.visibility = View.GONE
        }
    }

    // Loads the cover URL through Coil asynchronously, scaled to fill the image view's bounds.
    override fun showCover(url: String) {
        presentSafely {
            val request = ImageRequest.Builder(backgroundPicture.context)
                    .data(url)
                    .target(backgroundPicture)
                    .apply{ scale(Scale.FILL) }
                    .build()

            Coil.imageLoader(backgroundPicture.context).enqueue(request)
        }
    }

    // Shows the bio view that hideAbout hides.
    override fun showAboutContainer() {
        presentSafely {
            about.visibility = View.VISIBLE
        }
    }

    // Replaces the app-name placeholder set in bindUserInfo, both as the text and as the avatar
    // fallback.
    override fun showName(name: String) {
        presentSafely {
            Applanga.setText(userName, name)
            userAvatar.setFallbackText(name)
        }
    }

    // Hides the whole bottom section; showNoYearStatistics hides the same view.
    override fun hideTreesInfo() {
        presentSafely {
            view?.findViewById<View>(R.id.fragment_aboutuser_bottomView)?.visibility = View.GONE
        }
    }

    // Hides the three tree views that showTreesPlanted shows.
    override fun showNoTrees() {
        trees.visibility = View.GONE
        treesLabel.visibility = View.GONE
        treesPicture.visibility = View.GONE
    }

    // Always logs the throwable. An UnknownException is reported as an error; any other failure
    // shows a connection error dialog that runs retryFunction on retry.
    override fun showRetry(throwable: Throwable, call: Call<*>, retryFunction: () -> Unit) {
        presentSafely {
            AppLogger.logRaw(AboutUserFragment::class.simpleName, throwable.toString())

            if (throwable is UnknownException) {
                ErrorReporter.reportThrowable(throwable)
            } else {
                ErrorReporter.report(ApiErrorDialogs.connectionErrorDialog(retryFunction))
            }
        }
    }

    // Replaces the name with the invisible-name string. If there is no context, nothing happens.
    override fun showDefaultAvatar() {
        context?.let {
            Applanga.setText(userName, ApplangaStrings.getString(it, R.string.leaderboard_invisible_name))
        }
    }

    // Hides the bottom section when there are no statistics for the year.
    override fun showNoYearStatistics() {
        presentSafely {
            view?.findViewById<View>(R.id.fragment_aboutuser_bottomView)?.visibility = View.GONE
        }
    }

    // Sets the avatar image from the given Uri.
    override fun showAvatar(uri: Uri) {
        presentSafely {
            userAvatar.setImageUri(uri)
        }
    }

    // Hides the progress bar; like showLoading, it relies on bindViews having run.
    override fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    // These lateinit fields are assigned in bindViews; reading one before that throws
    // UninitializedPropertyAccessException.
    private lateinit var userName: TextView
    private lateinit var backgroundPicture: ImageView
    private lateinit var userAvatar: com.zenrania.changers.view.shared.AvatarView
    private lateinit var progressBar: View
    private lateinit var userTeamNames: TextView
    private lateinit var teamPictures: LinearLayout
    private lateinit var treesLabel: TextView
    private lateinit var trees: TextView
    private lateinit var treesPicture: ImageView
    private lateinit var about: TextView
    private lateinit var youCanChange: TextView

    // Needs arguments written by one of the factories: missing arguments fail the !! check, and a
    // USER_KEY value that is not a Competitor fails the cast.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CommunityProfilePresenter(this, arguments!!.getSerializable(USER_KEY) as Competitor,
                readPreview(arguments!!))
    }

    // bindViews runs first, because bindUserInfo and setupClickListeners read the fields it
    // assigns.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aboutuser, container, false).also {
             bindViews(it)
             bindUserInfo()
             setupClickListeners()
        }
    }

    // The presenter is attached only once the view exists, so its first callbacks can find the
    // views.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onAttach()
    }

    // Forwards the start event to the presenter.
    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    // Forwards the stop event to the presenter.
    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    // Hides the team names, the team pictures and the teams text view.
    override fun hideTeams() {
        presentSafely {
            userTeamNames.visibility = View.GONE
            teamPictures.visibility = View.GONE
            view?.findViewById<StyleableTextView>(R.id.aboutUserFragment_userTeams)?.visibility = View.GONE
        }
    }

    // When the fragment has no activity, the click does nothing.
    private fun setupClickListeners() {
        youCanChange.setOnClickListener {
            activity?.apply {
                startActivity(ProfileActivity.createIntent(this))
            }
        }
    }
}
