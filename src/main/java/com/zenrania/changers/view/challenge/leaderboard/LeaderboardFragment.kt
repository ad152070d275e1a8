/*
 * Base screen for a paged leaderboard. It waits until it has both the current challenge (read once
 * through ReadChallenges) and the profile from the activity-scoped view model, then hands off to
 * the subclass's loadData. Results come back through showInitialItems, appendNextPage and
 * prependPreviousPage. Scrolling down asks for the next page, and pull-to-refresh asks for the
 * previous one. Two pieces of state coordinate this: loadedPages records which 1-based pages are
 * already shown, and the loadingInProgress flag allows only one fetch at a time, reopening only
 * when one of those three callbacks runs.
 */
package com.zenrania.changers.view.challenge.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.viewmodel.ProfileViewModel
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.callback.FunctionReadCallback
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.customviews.StyleableToolbar
import com.zenrania.changers.view.shared.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

abstract class LeaderboardFragment : ChallengeBaseFragment() {

    protected lateinit var snapHelper: LinearSnapHelper
    protected lateinit var adapter: LeaderboardAdapter
    protected var profile: Profile? = null
    protected var challenge: Challenge? = null
    protected lateinit var layoutManager: LinearLayoutManager
    /**
     * Every page calculation below divides by this, so a subclass override changes lastPage,
     * pageOf and currentPage together.
     */
    protected open val pageSize: Int = 30
    /**
     * Keys are 1-based page numbers and only true is ever stored, so a missing key means the page
     * has not been loaded; nothing shown here clears the map.
     */
    protected val loadedPages = mutableMapOf<Int, Boolean>()
    /**
     * Taken with getAndSet(true) before each fetch and released only in showInitialItems,
     * appendNextPage or prependPreviousPage, so it stays set until the fetched data is delivered
     * to one of them.
     */
    protected val loadingInProgress = AtomicBoolean(false)

    private val viewModel by activityViewModels<ProfileViewModel>()

    abstract val toolbarTitle: String
    abstract val emptyMessage: String
    abstract val statisticsKey: String

    /**
     * Matched against Competitor.id to find the user's row for the scroll button and for
     * centering.
     */
    protected abstract val currentUserId: Long?
    abstract val totalItemCount: Int
    abstract val itemCount: Int

    /**
     * Called with the loading flag already taken; the flag is released again only by
     * showInitialItems.
     */
    abstract fun loadData(profile: Profile, challenge: Challenge)
    abstract fun fetchNextPage(challenge: Challenge, page: Int)
    abstract fun fetchPreviousPage(challenge: Challenge, page: Int)

    protected abstract fun createAdapterCallbacks(): LeaderboardAdapter
        .OnCompetitorClickListener

    /**
     * Reached from both the challenge callback and the profile observer, so it can run more than
     * once. Title, unit and adapter type refresh every time, but the flag check prevents a second
     * initial load while one is running.
     */
    private fun showProfileChallenge(profile: Profile, challenge: Challenge) {
        ViewUtils.presentSafely(this) {
            setToolbarTitle(toolbarTitle)
            updateAdapterType()
            updateHeaderUnit()

            if (!loadingInProgress.getAndSet(true)) {
                loadData(profile, challenge)
                requireView().findViewById<View>(R.id.loading_previous).visibility = View.VISIBLE
            }
        }
    }

    private fun updateHeaderUnit() {
        view?.findViewById<TextView>(R.id.item_leaderboad_header_distanceUnit)?.apply {
            text = headerUnitText
        }

    }

    /**
     * COINS gives the coins abbreviation, and CO2 gives lb or kg by App.weightUnit. Any other
     * type, including a null challenge, gives the mile or km label by App.distanceUnit.
     */
    private val headerUnitText: CharSequence
        get() = when (challenge?.type) {
            ChallengeType.COINS.code -> LocalizedStrings.getString(context, R.string.recoins_abbreviated)
            ChallengeType.CO2.code -> if (App.weightUnit == WeightUnit.LB) {
                LocalizedStrings.getString(context, R.string.lb_co2)
            } else {
                LocalizedStrings.getString(context, R.string.kg_co2)
            }
            else -> if (App.distanceUnit == DistanceUnit.MI) {
                LocalizedStrings.getString(context, R.string.overview_mile_label)
            } else {
                LocalizedStrings.getString(context, R.string.overview_km_label)
            }
        }

    /**
     * Reads a single challenge (fromPage 1, limit 1) and keeps the first one flagged current. If
     * none is flagged, challenge stays null and no leaderboard load starts. If the profile has not
     * arrived yet, the profile observer starts the load later.
     */
    private fun loadChallenges() {
        val func: (List<Challenge>) -> Unit = { challenges ->
            val c = challenges.firstOrNull { it.current == true }
            this.challenge = c
            if (c != null) {
                this.profile?.let { p -> showProfileChallenge(p, c) }
            }
        }
        val readChallenges = ReadChallenges(
            FunctionReadCallback { func(it) },
            CoroutineScope(Dispatchers.Main),
            this.lifecycleScope,
            groupRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            false,
            fromPage = 1,
            limit = 1,
        )
        readChallenges.perform()
    }

    /**
     * The profile is stored even when the challenge is still missing, so whichever of the two
     * arrives last triggers showProfileChallenge.
     */
    private fun observeProfile() {
        viewModel.getProfile().observe(viewLifecycleOwner) {
            // The profile is always stored. Loading starts only
            // when both are present.
            val c = this.challenge
            this.profile = it
            if (c != null) {
                if (it != null) {
                    showProfileChallenge(it, c)
                }
            }
        }
    }

    private fun updateAdapterType() {
        // Takes its value from the challenge that showProfileChallenge is currently showing, so
        // rows use the same type as the header unit.
        adapter.challengeType = ChallengeType.fromCode(challenge?.type)
    }

    private fun setToolbarTitle(toolbarTitle: String) {
        view?.findViewById<TextView>(R.id.fragment_leaderboard_toolbar_title)
            ?.apply {
                text = toolbarTitle
            }
    }

    /**
     * Only applies when the host is a BaseTrackingActivity; the navigation button then closes the
     * whole activity rather than popping the fragment.
     */
    private fun setupToolbar() {
        (activity as? BaseTrackingActivity)?.let {
            requireView().findViewById<StyleableToolbar>(R.id.toolbar).apply {
                navigationIcon = ViewUtils.getTintedDrawable(it)
                setNavigationOnClickListener { _ ->
                    it.finish()
                }
            }
        }
    }

    /**
     * Visible positions are captured immediately, while the button update waits until the fragment
     * is resumed. For example, user index 50 with the last fully visible row at 20 shows a down
     * arrow, and user index 3 with the first fully visible row at 10 shows an up arrow. A user who
     * is on screen, or not found (index -1), hides the button.
     */
    private fun updateScrollFab() {
        val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()

        GlobalScope.launch(Dispatchers.Main) {
            val userIndex = adapter.competitors.indexOfFirst { it.id == currentUserId }

            this@LeaderboardFragment.lifecycleScope.launchWhenResumed {
                val button = view?.findViewById<FloatingActionButton>(R.id.fragment_leaderboard_fab)

                button?.setOnClickListener {
                    centerOnUser()
                }

                // Point the button towards the current user when they are off screen
                if (userIndex >= 0 && lastVisiblePosition < userIndex) {
                    button?.visibility = View.VISIBLE
                    button?.setImageResource(R.drawable.ic_arrow_downward_white_24dp)
                } else if (userIndex in 0 until firstVisiblePosition) {
                    button?.visibility = View.VISIBLE
                    button?.setImageResource(R.drawable.ic_arrow_upward_white_24dp)
                } else {
                    button?.visibility = View.GONE
                }

            }
        }
    }

    private fun attachScrollListeners() {
        requireView().findViewById<RecyclerView>(R.id.fragment_leaderboard_recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Uses the competitor's position (rank) rather than its adapter index. With
                // pageSize 30, a bottom rank of 45 gives pageOf 2, plus 1 makes 3, capped at
                // lastPage. This only decides whether to load; loadNextPage picks its own page
                // from currentPage.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val bottomVisible = layoutManager.findLastVisibleItemPosition()
                    val bottomCompetitor = adapter.competitors.getOrNull(bottomVisible) ?: return
                    val bottomIndex = bottomCompetitor.position

                    val bottomPage = pageOf(bottomIndex) + 1
                    val targetPage = min(bottomPage, lastPage)

                    if (loadedPages[targetPage] != true) {
                        loadNextPage()
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })

        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_leaderboard_swipeRefreshLayout)
            .setOnRefreshListener {
                // The refresh spinner is stopped at once; progress is shown through the
                // loading_previous view instead.
                requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_leaderboard_swipeRefreshLayout)
                    .isRefreshing = false

                val topVisible = layoutManager.findFirstVisibleItemPosition()
                val topCompetitor = adapter.competitors.getOrNull(topVisible) ?: return@setOnRefreshListener
                val topIndex = topCompetitor.position

                // With pageSize 30, a top rank of 61 gives pageOf 3, minus 1 makes page 2; max
                // keeps the result at page 1 or higher.
                val topPage = pageOf(topIndex) - 1
                val targetPage = max(topPage, 1)

                if (loadedPages[targetPage] != true) {
                    loadPreviousPage()
                }
            }
    }

    /**
     * Walks forward from currentPage past pages already loaded. For example, with currentPage 2,
     * pages 2 and 3 loaded and lastPage 5, it fetches page 4. The page is chosen before the flag
     * is checked, so a busy flag simply drops the request.
     */
    private fun loadNextPage() {
        var nextPage = currentPage

        while (nextPage <= lastPage && loadedPages[nextPage] == true) {
            nextPage++
        }
        if (nextPage > lastPage) return
        challenge?.let {
            if (loadingInProgress.getAndSet(true)) return
            fetchNextPage(it, nextPage)
            requireView().findViewById<View>(R.id.loading_next).visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of loadNextPage, walking backward. It stops with nothing to do once every page down
     * to 1 is loaded, which makes nextPage 0.
     */
    private fun loadPreviousPage() {
        var nextPage = currentPage

        while (nextPage >= 1 && loadedPages[nextPage] == true) {
            nextPage--
        }
        if (nextPage <= 0) return
        challenge?.let {
            if (loadingInProgress.getAndSet(true)) return
            requireView().findViewById<View>(R.id.loading_previous).visibility = View.VISIBLE
            fetchPreviousPage(it, nextPage)
        }
    }

    /**
     * Shifts the target past the user's row by half the visible span, so that when scrolling
     * brings the target into view the user sits nearer the middle.
     */
    private fun centerOnUser() {
        GlobalScope.launch(Dispatchers.Main) {
            val userIndex = adapter.competitors.indexOfFirst {
                it.id == currentUserId
            }
            if (userIndex >= 0) {
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()

                // For example, user index 40 with rows 10 to 20 visible gives 40 + 5 = 45, which
                // is then capped at the adapter's last index.
                val center = userIndex + (lastVisible - firstVisible) / 2
                val safeTarget = center.coerceAtMost(adapter.competitors.lastIndex)

                AppLogger.logRaw(LeaderboardAdapter::class.simpleName, "CENTER ON $safeTarget")

                this@LeaderboardFragment.lifecycleScope.launchWhenResumed {
                    ViewUtils.presentSafely(this@LeaderboardFragment) {
                        requireView().findViewById<RecyclerView>(R.id.fragment_leaderboard_recyclerView)
                            .scrollToPosition(safeTarget)
                    }
                }
            }
        }
    }

    /**
     * The adapter is replaced first, so currentPage reflects the new items when it is recorded as
     * loaded.
     */
    protected open fun showInitialItems(items: List<Competitor>) {
        ViewUtils.presentSafely(this) {
            adapter.replaceCompetitors(items, currentUserId)
            val page = currentPage
            loadedPages[page] = true
            val rv = requireView().findViewById<RecyclerView>(R.id.fragment_leaderboard_recyclerView)

            // Runs 250 ms later, so scroll paging only starts after the first centering. If the
            // page just shown is the final, partial page and not page 1, the previous page is also
            // fetched to fill the list.
            rv.postDelayed({ ViewUtils.presentSafely(this) {
                if (page == lastPage && page > 1 && items.size < pageSize) {
                    loadPreviousPage()
                }
                centerOnUser()
                attachScrollListeners()
            } },250L)

            // This plain post runs before the delayed block above, so the flag is already free
            // when that block calls loadPreviousPage.
            rv.post {
                requireView().findViewById<View>(R.id.loading_previous).visibility = View.GONE
                loadingInProgress.set(false)
            }
        }
    }

    /**
     * The page is marked loaded before the flag is released, so a scroll event arriving right
     * after cannot request the same page again.
     */
    protected open fun appendNextPage(items: List<Competitor>, page: Int) {
        ViewUtils.presentSafely(this) {
            loadedPages[page] = true
            adapter.appendCompetitors(items)
            loadingInProgress.set(false)
            requireView().findViewById<View>(R.id.loading_next).visibility = View.GONE
        }
    }

    protected open fun prependPreviousPage(items: List<Competitor>, page: Int) {
        ViewUtils.presentSafely(this) {
            loadedPages[page] = true
            adapter.prependCompetitors(items)
            loadingInProgress.set(false)
            requireView().findViewById<View>(R.id.loading_previous).visibility = View.GONE
        }
    }

    /**
     * Ceiling division: a total of 65 with pageSize 30 gives 3, 60 gives 2 and 0 gives 0.
     */
    open val lastPage: Int
        get() {
            val total = totalItemCount
            return if (total % pageSize == 0) (total / pageSize) else (total / pageSize) + 1
        }

    /**
     * Treats index as a 1-based rank: 30 maps to page 1, 31 to page 2 and 1 to page 1, while 0
     * maps to 0.
     */
    protected fun pageOf(index: Int): Int {
        return if (index % pageSize == 0) index / pageSize else (index / pageSize) + 1
    }

    /**
     * With no items it falls back to lastPage, so an empty list starts paging from the end. A
     * count of 45 gives page 2.
     */
    protected open val currentPage: Int
        get() {
            val count = itemCount
            return if (count == 0) lastPage else {
                if (count % pageSize == 0) (count / pageSize) else (count / pageSize) + 1
            }
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leaderboard, container, false)
    }

    /**
     * The layout manager and adapter must exist before observeProfile and loadChallenges, because
     * their callbacks read both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupLayoutManager()
        setupSnapHelper()
        setupAdapter()
        observeProfile()
        loadChallenges()
    }

    private fun setupLayoutManager() {
        // Only assigned when a context is present; because it is lateinit, any later read without
        // that assignment throws.
        context?.let {
        layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.fragment_leaderboard_recyclerView)
            .layoutManager = layoutManager
        }
    }

    private fun setupSnapHelper() {
        context?.run {
        snapHelper = LinearSnapHelper()
        }
    }

    private fun setupAdapter() {
        // Mile and pound display flags are read once from App here, so the adapter keeps the units
        // that were active when the view was created.
        adapter = LeaderboardAdapter(App.distanceUnit == DistanceUnit.MI, App.weightUnit == WeightUnit.LB ,createAdapterCallbacks(), null)
        requireView().findViewById<RecyclerView>(R.id.fragment_leaderboard_recyclerView).adapter = adapter
    }
}
