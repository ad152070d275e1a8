/*
 * Shows the current challenge card. When challenge data arrives it reads custom activity
 * categories, and the read's callback picks a bar strategy by challenge type, binds results into
 * the personal and company containers and starts the bar animations. The chosen strategy sits in a
 * lateinit field shared with the pager hooks: hidePager resets its animators and showPager starts
 * them after a delay. Both hooks are skipped until the first strategy exists. Bars are set back to
 * their minimum before animating, and while the expanded section is not visible the start is left
 * to showPager.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.view.challenge.progressbar.ChallengeWidgetProgressBar
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.ChallengePhase
import com.zenrania.changers.domain.usecase.customactivity.ReadCustomCategories
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.customviews.StyleableCheckButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@AndroidEntryPoint(com.zenrania.changers.view.challenge.widget.ChallengeFragment::class)
class CurrentChallengeFragment : Hilt_CurrentChallengeFragment() {
    private val screenName = "CurrentChallengeFragment"
    private val fragmentType = 1
    private val layoutId = R.layout.home_currentchallenge_fragment
    /**
     * Does nothing when the challenge or the profile is null, and the UI work waits until the
     * fragment is resumed. The branches are checked in order, so a distance challenge gets the
     * empty-bar strategy even if it is also a coins challenge or has a tracked source.
     */
    private val categoriesObserver = FunctionReadCallback<List<CustomActivityCategory>> { activities ->
        getChallenge()?.let { challenge ->
            getProfile()?.let { profile ->
                lifecycleScope.launchWhenResumed {
                    headerView.challenge = challenge
                    if (challenge.isDistance) {
                        useEmptyBarStrategy()
                    } else if (challenge.isCoins) {
                        useCompanyBarStrategy()
                    } else if (challenge.hasSourceOfTrackedType()) {
                        useAnimatedBarStrategy()
                    } else {
                        useDefaultBarStrategy()
                    }
                    strategy.bindResults(profile, challenge, activities, myResultsView, companyResultsView)
                    // Only a challenge whose state id equals the WARMUP phase code gets the banner
                    // here.
                    if (challenge.stateId == ChallengePhase.WARMUP.code) {
                        bindWarmupBanner()
                    }

                    // Both containers are reset, so whichever one the toggle shows starts from the
                    // minimum.
                    setResultsVisible(myResultsView, false)
                    setResultsVisible(companyResultsView, false)

                    // While the expanded area is collapsed, starting is left to showPager, which
                    // posts it with the one-second delay.
                    if (!hasPendingChallenge()) {
                        strategy.startAnimations(true)
                    }
                }
            }
        }
    }
    protected lateinit var strategy: BarAnimationStrategy

    /**
     * Each use helper swaps in a new strategy instance and then re-applies the toggle, so only the
     * selected results container stays visible.
     */
    private fun useAnimatedBarStrategy() {
        strategy = ChallengeBarsBinder()
        updateResultsToggle()
    }

    private fun useDefaultBarStrategy() {
        strategy = ChallengeSavingsBarWidget()
        updateResultsToggle()
    }

    private fun useCompanyBarStrategy() {
        strategy = ChallengeBarsWidget()
        updateResultsToggle()
    }

    private fun useEmptyBarStrategy() {
        strategy = ChallengeBarWidget()
        updateResultsToggle()
    }

    private fun bindWarmupBanner() {
        // The banner shows the day after the end date, formatted as a two-digit day, the full
        // month name and a four-digit year; a null end date gives empty text.
        val dateText = if (getChallenge()?.endDate == null) {
            ""
        } else {
            DateTime(getChallenge()?.endDate)
                    .plusDays(1)
                    .toString(DateTimeFormat.forPattern("dd MMMM yyyy"))
        }
        requireView().findViewById<StyleableTextView>(R.id.view_challenge_banner_warmup).run {
            Applanga.setText(this, LocalizedStrings.getStringWithArgs(context, R.string.challenge_banner_warmup, dateText))
            isVisible = true
        }
    }

    override val layoutResId: Int
        get() = layoutId

    override val titleText: String
        get() = screenName

    override val challengeCount: Int
        get() = fragmentType

    override fun onChallengeDataLoaded(profile: Profile, challenge: Challenge, previous: List<Challenge>) {
        AppLogger.logRaw(titleText, "isDistance? ${challenge.isDistance}. countEmissions? ${challenge.hasSourceOfTrackedType()}")
        // The read is given an IO coroutine scope, the lifecycle scope and the success and failure
        // time repositories. Its result arrives in categoriesObserver, which does all the binding,
        // so nothing is bound here directly.
        ReadCustomCategories(categoriesObserver, CoroutineScope(Dispatchers.IO), lifecycleScope, getCategoryRepository(), LastSuccessTimeRepository, LastFailureTimeRepository, true).perform()
    }

    override fun hidePager(animate: Boolean) {
        super.hidePager(animate)
        // The strategy is only assigned once the categories read returns, so pager changes before
        // that are ignored.
        if (::strategy.isInitialized) {
            strategy.prepareAnimations(animate)
        }
    }

    override fun showPager(animate: Boolean) {
        super.showPager(animate)
        if (::strategy.isInitialized) {
            strategy.startAnimationsDelayed(animate)
        }
    }

    /**
     * These getters look the view up again on every access through requireView, so using them
     * while the fragment has no view throws IllegalStateException.
     */
    private val Fragment.headerView
        get() = requireView().findViewById<CurrentChallengeFragmentHeader>(R.id.view_challenge_resultsHeader)

    private val myResultsView: LinearLayout
        get() = requireView().findViewById(R.id.view_challenge_myResults)

    private val companyResultsView: LinearLayout
        get() = requireView().findViewById(R.id.view_challenge_companyResults)

    /**
     * Hidden results are bars back at their minimum; the strategy's animators then grow them to
     * their values (at once, or when showPager opens the card).
     */
    private fun setResultsVisible(container: LinearLayout, visible: Boolean) {
        if (!visible) {
            // Only ChallengeWidgetProgressBar children are set to their min, and other children
            // are left alone; passing true changes nothing.
            container.children.filterIsInstance<ChallengeWidgetProgressBar>().forEach { it.progress = it.min }
        }
    }

    /** The results sit in the expanded part: while it is collapsed the bars wait for showPager. */
    private fun hasPendingChallenge(): Boolean =
        requireView().findViewById<View>(R.id.view_challenge_expanded_layout).visibility != View.VISIBLE

    /**
     * When the company button is checked, only the company container shows. Otherwise this checks
     * the "me" button and shows only the personal container.
     */
    private fun updateResultsToggle() {
        val isCompanyActive = requireView().findViewById<MaterialButton>(R.id.view_challenge_radio_company).isChecked
        if (isCompanyActive) {
            myResultsView.isVisible = false
            companyResultsView.isVisible = true
            return
        } else {
            requireView().findViewById<StyleableCheckButton>(R.id.view_challenge_radio_me).isChecked = true
        }
        myResultsView.isVisible = true
        companyResultsView.isVisible = false
    }

    /**
     * Only delegates to the base class; the strategy field keeps its current value.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
