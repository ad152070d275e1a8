package com.zenrania.changers.view.home

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.ui.base.ChallengeScreenFragment
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.viewmodel.ProfileViewModel
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.model.theming.Colour
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.statistics.ReadCharity
import com.zenrania.changers.hilt.homefragment.TreePlantingWidgetFragment
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.shared.AppLogger
import java.util.concurrent.atomic.AtomicBoolean
import com.zenrania.changers.view.shared.TitleAndWebActivity
import kotlinx.android.synthetic.main.home_donation_fragment.tree_widget_root
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

/**
 * Base fragment for displaying donation/tree planting progress widgets
 *
 * Subclasses must implement:
 * - getDonationIconRes() - Type-specific icon resource
 * - getProgressText(charity) - Text shown while the project is not completed
 * - getCompletedText() - Text shown once the project is completed
 * - formatDonationProgress(companyDonation, maxDonation, donationCurrency?) - Progress label formatting
 */
abstract class DonationProgressFragment : ChallengeScreenFragment() {

    /**
     * Must stay equal to the ten stylesheet colours loaded in loadProgressColours, because colours
     * are indexed by step.
     */
    protected companion object {
        /** Number of progress bar steps/chunks displayed */
        const val PROGRESS_STEPS = 10
    }

    // Flag cleared once a charity load has finished
    private val loadingFlag = AtomicBoolean(false)

    // ViewModel for handling profile data that triggers charity reload
    private val profileViewModel: ProfileViewModel by activityViewModels()

    // UI components for displaying donation/tree planting progress
    protected lateinit var loadingView: View
    /**
     * These are assigned in bindViews during onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var donationTextView: TextView
    protected lateinit var toNextUnitTextView: TextView
    protected lateinit var progressLayout: LinearLayout
    protected lateinit var donationTypeIcon: ImageView
    protected lateinit var infoIcon: View

    // Optional click listener for info icon
    var infoClickListener: InfoClickListener? = null

    /** Parse custom colours for the donation progression from the selected Stylesheet */
    private fun loadProgressColours(): IntArray {
        // If any of the ten styles is missing, the !! throws and the whole list falls back to the
        // resource array. If there is no context, the list is empty.
        val colours: MutableList<Int> = try {
            val stylesheet = StylesheetRegistry.getStylesheet(".donation-progression")
            (1 ..10).map {
                ColourParser.parseColour(stylesheet.getStyle("progress-bar-color-$it")!!)
            }.toMutableList()
        } catch (t: Throwable) {
            context?.resources?.getIntArray(R.array.tree_widget_colors)?.toMutableList() ?: mutableListOf()
        }

        return colours.toIntArray()
    }

    /**
     * Object for parsing colours from the selected Stylesheet
     */
    private object ColourParser {
        fun parseColour(colorString: String): Int {
            return Colour.parse(colorString).asInt
        }
    }

    /**
     * Every outcome clears loadingFlag, either directly or through updateProgress.
     */
    private val charityCallback = object : ReadEntity.EntityCallback<Charity> {
        override fun onSuccess(entity: Charity) {
            updateProgress(entity)
        }

        // Nothing is rendered here, so the loading indicator stays visible.
        override fun onError(throwable: Throwable) {
            AppLogger.logException(TreePlantingWidgetFragment::class.simpleName, throwable)
            loadingFlag.set(false)
        }

        // The cached version may be null. In that case updateProgress only clears the flag.
        override fun onErrorWithCached(throwable: Throwable, cachedVersion: Charity) {
            AppLogger.logException(TreePlantingWidgetFragment::class.simpleName, throwable)
            updateProgress(cachedVersion)
        }
    }

    private fun loadTypeIcon() {
        // Update the icon based on donation type
        donationTypeIcon.setImageDrawable(
            ContextCompat.getDrawable(donationTypeIcon.context, getDonationIconRes())
        )
    }

    /**
     * Sets up view binding, icon loading, info click, and profile observation
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views must be bound before observeProfile, because the charity callback writes to them.
        super.onViewCreated(view, savedInstanceState)

        // Bind UI components from the view
        bindViews(view)

        // Load widget-specific icon (resource provided by subclass)
        loadTypeIcon()

        // Setup info icon click handler
        setupInfoClick()

        // Start observing profile and triggering charity data loads
        observeProfile()

        // Show loading indicator while async work happens
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Inflates the widget layout
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.home_donation_fragment, container, false)

    /**
     * View which content should be wrapped around
     * @return the root FrameLayout
     */
    final override fun getContentView(): View = tree_widget_root

    /**
     * Bind UI components to their views
     */
    private fun bindViews(view: View) {
        loadingView = view.findViewById(R.id.tree_widget_loading)
        donationTextView = view.findViewById(R.id.tree_widget_trees)
        toNextUnitTextView = view.findViewById(R.id.tree_widget_to_next_tree)
        progressLayout = view.findViewById(R.id.tree_widget_progress)
        donationTypeIcon = view.findViewById(R.id.tree_widget_tree)
        infoIcon = view.findViewById(R.id.home_donationFragment_info)
    }

    /**
     * Setup info icon click handler
     */
    private fun setupInfoClick() {
        // The listener is read at click time, so it can be set or replaced after the view exists.
        infoIcon.setOnClickListener {
            infoClickListener?.onInfoClick()
        }
    }

    /**
     * Observe profile changes and trigger charity reload
     */
    private fun observeProfile() {
        // Each profile emission starts a new ReadCharity, so the widget reloads whenever the
        // profile changes.
        profileViewModel.getProfile().observe(viewLifecycleOwner) {
            ReadCharity(
                charityCallback,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                getSettingsRepository(),
                LastSuccessTimeRepository,
                LastFailureTimeRepository,
                isPreLoad = true
            ).perform()
        }
    }

    /**
     * Update the UI with progress data - called from async callback
     *
     * Orchestrates the full progress visualization:
     * 1. Extracts progress values from the charity data
     * 2. Loads the progress colours and calculates progress fill
     * 3. Animates the donation/trees count value with accelerate/decelerate interpolation
     * 4. Updates the progress text (calls abstract getProgressText or getCompletedText)
     * 5. Rebuilds the progress bar with segments and animates fill-in
     */
    protected fun updateProgress(charity: Charity?) {
        // The fragment may be detached before the async callback arrives. Views are left alone,
        // but the flag is still cleared.
        if (!isAdded) {
            loadingFlag.set(false)
            return
        }
        // With no charity, the loading indicator stays visible.
        val entity = charity ?: run {
            loadingFlag.set(false)
            return
        }

        // Hide loading indicator
        loadingView.visibility = View.GONE

        // Get the donated or planted tree amount from the charity data
        val companyDonation = getCompanyDonation(entity).toFloat()
        // Colours are reloaded on every update, so a stylesheet change shows on the next load.
        val progressColours = loadProgressColours()
        val steps = computeFilledSteps(entity)
        val maxDonation = getMaxDonation(entity).toFloat()

        // Check if project is completed (limit animation and display to maximum)
        val isCompleted = companyDonation >= maxDonation
        val donationCurrency = getCurrencySymbol(entity)
        // The counter is capped at the goal. For example, a donation of 1200 with a goal of 1000
        // counts up to 1000.
        val displayDonation = if (isCompleted) maxDonation else companyDonation

        // Animate the donation/trees counter from 0 to displayDonation
        val animator = ValueAnimator.ofFloat(0f, displayDonation)
        animator.addUpdateListener { animation ->
            // Guard: prevent crash if UI detached during animation
            if (!isAdded) return@addUpdateListener

            val animatedValue = animation.animatedValue as Float
            // The label is reformatted on every frame, using the interpolated value and the fixed
            // goal.
            Applanga.setText(donationTextView, formatDonationProgress(animatedValue, maxDonation, donationCurrency))
        }
        animator.duration = 1000 // 1 second to count up
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()

        // Set the "completed" or "to next unit" text
        Applanga.setText(toNextUnitTextView, if (isCompleted) {
            getCompletedText()
        }
        else {
            getProgressText(entity)
        })

        // Remove all the lines
        progressLayout.removeAllViewsInLayout()

        // Add lines colored based on progress
        for (step in 0 until PROGRESS_STEPS) {
            // Calculate layout parameters
            val lineParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

            // A line is filled when the project is completed or the step is within the progress
            val isFilled = isCompleted || (step + 1 <= steps && steps <= progressColours.size)

            // Create view for this line segment
            val lineView = View(context)

            // Determine base color: progress colour if filled, alternating gray if empty
            val baseColorRes = when {
                isFilled -> progressColours[step]
                (step + 1) % 2 == 0 -> ContextCompat.getColor(lineView.context, R.color.gray_iron)
                else -> ContextCompat.getColor(lineView.context, R.color.gray_235)
            }
            lineView.setBackgroundColor(baseColorRes)

            // Fade in filled lines with staggered timing
            if (isFilled) {
                animateFadeIn(lineView, step, if (isCompleted) PROGRESS_STEPS else steps)
            }

            // Add the completed view to the progress container
            progressLayout.addView(lineView, lineParams)
        }

        progressLayout.requestLayout()
        loadingFlag.set(false)
    }

    /**
     * Fade in a filled progress bar chunk with a delay based on its position
     */
    protected fun animateFadeIn(lineView: View, step: Int, steps: Int) {
        // Fade in the line with staggered delays based on position
        lineView.alpha = 0f
        // Integer division staggers the starts. With steps = 4 the delays are 0, 250, 500 and 750
        // ms; with steps = 3 they are 0, 333 and 666 ms. coerceAtLeast(1) guards against a zero
        // step count.
        val animationDelay = (1000 / steps.coerceAtLeast(1)) * step
        lineView.animate()
            .alpha(1f)
            .setDuration(1000) // Total animation duration
            .setStartDelay(animationDelay.toLong()) // Stagger each line start time
            .start()
    }

    // Abstract methods - implement type-specific logic

    /**
     * Calculate total number of filled steps in the progress chunks
     */
    protected open fun computeFilledSteps(entity: Charity): Int {
        // Get the target amount for progress bar from the charity data
        val target = getTargetAmount(entity)

        // Get the amount spent from the charity data
        val spentAmount = getSpentAmount(entity)

        // Difference between the target and the spent amount
        val missingAmount = (target - spentAmount)

        // Calculate progress based on the target and spent amount (0-10 scale)
        return if (target == 0.0) {
            0
        } else {
            (missingAmount * PROGRESS_STEPS / target).toInt()
        }
    }

    @DrawableRes
    abstract fun getDonationIconRes(): Int
    abstract fun getProgressText(charity: Charity): Spanned
    abstract fun getCompletedText(): Spanned
    /**
     * The null currency default applies to every override. Tree projects receive an empty string
     * from getCurrencySymbol.
     */
    abstract fun formatDonationProgress(companyDonation: Float, maxDonation: Float, donationCurrency: String? = null): Spanned

    /**
     * Extract max donation amount from charity object
     */
    private fun getMaxDonation(charity: Charity): Double {
        // Tree projects take their goal from treePlanting, and others from donation. A null
        // anywhere in the chain yields 0.0.
        return if (charity.hasTreePlantingProject()) {
            charity.treePlanting
                ?.project
                ?.goal
        }
        else {
            charity.donation
                ?.project
                ?.goal
        } ?: 0.0
    }

    /**
     * Extract target amount for progress calculation from charity object
     */
    private fun getTargetAmount(charity: Charity): Double {
        // This is the per-unit cost that computeFilledSteps uses as its denominator.
        return if (charity.hasTreePlantingProject()) {
            charity.treePlanting
                ?.project
                ?.costPerUnit
        }
        else {
            charity.donation
                ?.project
                ?.costPerUnit
        } ?: 0.0
    }

    /**
     * Extract currency symbol from charity object
     * Used for donation display, empty string for tree planting
     */
    private fun getCurrencySymbol(charity: Charity): String {
        // Tree planting amounts are unit counts, so no currency symbol is shown.
        return if (charity.hasTreePlantingProject()) {
            ""
        }
        else {
            charity
                .donation
                ?.project
                ?.currency
                ?.symbol ?: ""
        }
    }

    /**
     * Extract company donation total from charity object
     */
    private fun getCompanyDonation(charity: Charity): Double {
        return if (charity.hasTreePlantingProject()) {
            charity.treePlanting
                ?.project
                ?.organisation
                ?.trees
        }
        else {
            charity.donation
                ?.project
                ?.organisation
                ?.amount
        } ?: 0.0
    }

    /**
     * Extract currently spent amount from charity object
     */
    private fun getSpentAmount(charity: Charity): Double {
        // This is the units still left, which computeFilledSteps subtracts from the per-unit cost.
        return if (charity.hasTreePlantingProject()) {
            charity.treePlanting
                ?.project
                ?.user
                ?.unitsLeft
        }
        else {
            charity.donation
                ?.project
                ?.user
                ?.unitsLeft
        } ?: 0.0
    }

    /**
     * Called by the home screen once the widget is added: the info icon then opens the project's
     * name and description.
     */
    fun attachActivity(activity: HomeActivity) {
        infoClickListener = object : InfoClickListener {
            override fun onInfoClick() {
                val charity = getSettingsRepository().load() ?: return
                val name = charity.treePlanting?.project?.name ?: charity.donation?.project?.name ?: ""
                val description = charity.treePlanting?.project?.description ?: charity.donation?.project?.description ?: ""
                activity.startActivity(TitleAndWebActivity.createIntent(activity, name, description))
            }
        }
    }

    /**
     * Interface for handling info icon clicks
     */
    interface InfoClickListener {
        fun onInfoClick()
    }
}
