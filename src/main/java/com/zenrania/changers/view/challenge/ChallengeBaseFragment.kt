/*
 * Shows a home-screen challenge card: it reads the challenge list once per fragment instance,
 * keeps the current challenge and up to two previous ones, and draws leaderboard rows for the
 * signed-in user and their teams. Data arrives from two independent sources, the challenge read
 * callback and the activity-scoped profile LiveData, and whichever arrives last triggers
 * loadChallengeData once profile, current challenge and previous list are all present.
 * loadChallengeData pushes ranking rows to RankingsOverview and then hands off to the subclass
 * hook onChallengeDataLoaded. The lifecycle order matters: onAttach finds the listener,
 * onViewCreated wires views, collapses the card and starts observing the profile, and onStart
 * launches the read.
 */
package com.zenrania.changers.view.challenge.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.R
import com.zenrania.changers.ui.base.ExpandableFragment
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.viewmodel.ProfileViewModel
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.challenge.ChallengeResultsActivity
import com.zenrania.changers.view.challenge.ChallengeSettingsActivity
import com.zenrania.changers.view.challenge.ParticipantScope
import com.zenrania.changers.view.customviews.StyleableCheckButton
import com.zenrania.changers.view.customviews.StyleableImageButton
import com.zenrania.changers.view.customviews.StyleableTextView
import com.zenrania.changers.view.shared.ActivityResourceProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Subclasses supply the title, how many challenges to read and what to do once data is loaded.
 * They may also replace the layout, the loading step, the expand toggle and the footer.
 */
abstract class ChallengeFragment : ExpandableFragment() {

    /**
     * The host activity provides this by implementing it, and onAttach picks it up with a safe
     * cast. If the host does not implement it, listener stays null and ranking or profile taps do
     * nothing.
     */
    interface ChallengeListener {
        fun notifyOrganisation()
        fun openTeamType(teamTypeId: Long)
        fun openProfile(profile: Profile)
    }

    /**
     * Plain successes, errors that still carry a cache, and cache-only results all go to
     * handlePrevious. An error with no cache leaves challenge and previousChallenges untouched, so
     * no rankings are drawn from that read.
     */
    private val challengesCallback = object : ReadEntity.EntityCallback<List<Challenge>> {
        override fun onSuccess(entity: List<Challenge>) {
            handlePrevious(entity)
        }

        override fun onErrorWithCached(throwable: Throwable, cachedVersion: List<Challenge>) {
            handlePrevious(cachedVersion)
        }

        override fun onError(throwable: Throwable) {
            // nop
        }

        // Each call to handlePrevious overwrites challenge and previousChallenges, so a later
        // result replaces whatever an earlier cached one set.
        override fun onCached(cachedVersion: List<Challenge>) {
            super.onCached(cachedVersion)
            handlePrevious(cachedVersion)
        }

        // Every result path but a plain error ends here. The entry with current == true becomes
        // the challenge, or null if there is none. The rest are sorted with
        // PreviousChallengesFragment.ChallengeComparator and cut to the first two: five previous give two, one gives
        // one, none gives an empty list.
        private fun handlePrevious(previous: List<Challenge>) {
            AppLogger.logRaw(this@ChallengeFragment::class.simpleName, "GOT PREVIOUS $previous")
            // current is compared with == true, so a null flag counts as not current; if several
            // entries are flagged, the first in list order wins.
            setChallenge(previous.firstOrNull { it.current == true })
            this@ChallengeFragment.previousChallenges = previous
                .filterNot { it.current == true }
                .sortedWith(com.zenrania.changers.view.challenge.PreviousChallengesFragment.ChallengeComparator())
                .run {
                    val size = size
                    if (isEmpty()) emptyList() else subList(0, min(2, size))
                }

            AppLogger.logRaw(this@ChallengeFragment::class.simpleName, "FIRST TWO PREVIOUS ${this@ChallengeFragment.previousChallenges}")
            AppLogger.logRaw(ChallengeFragment::class.simpleName, """
                        PREVIOUS CHALLENGES CALLBACK:
                        profile? ${this@ChallengeFragment.profile}
                        previous? ${this@ChallengeFragment.previousChallenges}
                        current? ${this@ChallengeFragment.challenge} 
                    """.trimIndent())
            // The fields are copied into locals so they can be smart-cast. previousChallenges has
            // just been assigned, so only challenge and profile can block the load here; if the
            // profile has not arrived yet, observeProfile performs the load later.
            val challenge = this@ChallengeFragment.challenge
            if (challenge != null) {
                val profile = this@ChallengeFragment.profile
                if (profile != null) {
                    loadChallengeData(profile, challenge, previousChallenges ?: emptyList())
                }
            }
        }
    }

    protected var listener: ChallengeListener? = null

    /**
     * Shared state fed from both sources. A null previousChallenges means no read result has
     * arrived yet, while an empty list means one arrived with no previous challenges.
     */
    private var profile: Profile? = null
    private var challenge: Challenge? = null
    private var previousChallenges: List<Challenge>? = null

    /**
     * Only stored here, through setDataLoaded and isDataLoaded, for subclasses to use.
     */
    private var dataLoaded: Boolean = false
    private var selectedTab = TAB_ME
    /**
     * Starts true while onViewCreated collapses the card, so the flag means "the next toggle
     * expands". First tap: showPager, flag becomes false. Second tap: hidePager, flag becomes
     * true.
     */
    private var expanded = true

    @LayoutRes
    protected open val layoutResId = R.layout.home_challenge_fragment

    /**
     * getAndSet in onStart lets only the first start of this instance launch the read. Later
     * starts, for example returning from another screen, return before both the read and the
     * trailing load check.
     */
    protected val started = AtomicBoolean(false)

    /**
     * activityViewModels hands back the same ProfileViewModel instance the host activity and its
     * other fragments use.
     */
    private val profileViewModel by activityViewModels<ProfileViewModel>()

    protected abstract val titleText: String
    protected abstract val challengeCount: Int

    protected abstract fun onChallengeDataLoaded(
        profile: Profile,
        challenge: Challenge,
        previous: List<Challenge>)

    /**
     * Goes through view?, so it does nothing before the view exists or in a layout without this
     * label.
     */
    protected fun setupCo2Label() {
        view?.findViewById<StyleableTextView>(R.id.viewChallenge_co2SavingsLabel)?.let {
            it.text = ApplangaStrings.getString(context, R.string.overview_savings_label)
        }
    }
    
    /**
     * The rankings update is launched on the view lifecycle scope, so it is skipped if no view
     * lifecycle owner exists, while onChallengeDataLoaded still runs. Launching on
     * Dispatchers.Main from the main thread queues the block, so the subclass hook runs before the
     * rankings are set. Unknown type codes fall back to DISTANCE.
     */
    protected open fun loadChallengeData(profile: Profile, challenge: Challenge, previous: List<Challenge>) {
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(Dispatchers.Main) {
            showRankings(buildRankings(profile, challenge), ChallengeType.fromCode(challenge.type) ?: ChallengeType.DISTANCE)
        }
        onChallengeDataLoaded(profile, challenge, previous)
    }

    protected fun setTitle(title: String) {
        requireView().findViewById<StyleableTextView>(R.id.view_challenge_title).text = title
    }

    /**
     * Nothing happens until a read result has arrived (previous non-null) and both profile and
     * challenge are set.
     */
    protected fun reloadRankings() {
        val safeProfile = profile
        val safeChallenge = challenge
        val safePrevious = previousChallenges ?: return
        if (safeProfile != null && safeChallenge != null) {
            loadChallengeData(safeProfile, safeChallenge, safePrevious)
        }
    }

    protected fun setChallenge(challenge: Challenge?) {
        this.challenge = challenge
    }

    protected fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    protected fun selectTab(tabIndex: Int) {
        selectedTab = tabIndex
    }

    /**
     * The context check makes this a no-op while the fragment is not attached.
     */
    fun showProgress() {
        if (context != null) {
            requireView().findViewById<View>(R.id.view_challenge_progress_bar_layout).visibility = View.VISIBLE
        }
    }

    protected fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    fun hideProgress() {
        if (context != null) {
            requireView().findViewById<View>(R.id.view_challenge_progress_bar_layout).visibility = View.GONE
        }
    }

    private fun showUserPicture(path: String) {
        requireView().findViewById<RankingsOverview>(R.id.view_challenge_rankings).userPicture = path
    }

    /**
     * The observer is bound to viewLifecycleOwner, so it is removed with the view and registered
     * again on the next onViewCreated. Each profile emission reassigns the tab click listeners,
     * replacing earlier ones. Loading waits for previousChallenges, so a profile arriving before
     * any read result only stores the profile.
     */
    private fun observeProfile() {
        profileViewModel.getProfile().observe(viewLifecycleOwner) {
            profile = it

            setupRadioButtons()

            AppLogger.logRaw(ChallengeFragment::class.simpleName, """
                        PROFILE CALLBACK:
                        profile? $profile
                        previous? $previousChallenges
                        current? $challenge 
                    """.trimIndent())
            val challenge = this.challenge
            if (challenge != null && previousChallenges != null && profile != null) {
                loadChallengeData(profile!!, challenge, previousChallenges!!)
            }
        }
    }

    /**
     * User rows go to the organisation callback. Team rows pass rankId, which buildRankings fills
     * with the team type id, not the team id. Any other scope is ignored.
     */
    private fun handleRankingAction(item: RankingData) {
        if (context != null) {
            when (item.type) {
                ParticipantScope.USER_IN_ORGANISATION -> listener?.notifyOrganisation()
                ParticipantScope.TEAM_IN_TEAM_TYPE -> listener?.openTeamType(item.rankId)
                else -> {
                    // nop
                }
            }
        }
    }

    private fun notifyProfileClicked() {
        profile?.let {
            listener?.openProfile(it)
        }
    }

    private fun openChallengeSettings() {
        context?.let { ctx ->
            ctx.startActivity(ChallengeSettingsActivity.createIntent(ctx))
        }
    }

    /**
     * The first row is always the user, even without a leaderboard: missing name becomes an empty
     * string and missing scores become zero. Then there is one row per team type whose teams
     * include an entry with users.me set, and team types with no such team are dropped by
     * mapNotNull. Example: two team types with the user in a team of the first only give two rows,
     * the user row and that team row.
     */
    private fun buildRankings(profile: Profile?, challenge: Challenge?): List<RankingData> {
        if (profile == null || challenge == null) {
            return emptyList()
        }
        return ArrayList<RankingData>().apply {
            val userRanking = challenge.leaderboards?.users
            val userScore = userRanking?.me
            add(
                RankingData(
                    profile.user.firstname ?: "",
                    rank = userScore?.position ?: 0,
                    total = userScore?.total ?: 0,
                    distance = userScore?.meters ?: Distance(0.0),
                    co2Balance = userScore?.co2Balance ?: Weight(0.0),
                    challengeType = ChallengeType.fromCode(challenge.type),
                    type = ParticipantScope.USER_IN_ORGANISATION,
                    rankId = 0L,
                    recoinsEarned = userScore?.recoinsEarned?.toFloat() ?: 0f
                )
            )

            val teamRankings = challenge.leaderboards?.teamTypes ?: emptyList()
            addAll(teamRankings.mapNotNull { teamTypeStatistics ->
                teamTypeStatistics.teams
                    ?.firstOrNull { it.users?.me != null }
                    ?.let { myTeamStatistics ->
                        RankingData(
                            myTeamStatistics.name ?: "",
                            rank = myTeamStatistics.position ?: 0,
                            total = myTeamStatistics.total ?: 0,
                            distance = myTeamStatistics.meters ?: Distance(0.0),
                            co2Balance = myTeamStatistics.co2Balance ?: Weight(0.0),
                            challengeType = ChallengeType.fromCode(challenge.type),
                            rankId = teamTypeStatistics.id ?: 0,
                            type = ParticipantScope.TEAM_IN_TEAM_TYPE,
                            recoinsEarned = myTeamStatistics.recoinsEarned?.toFloat() ?: 0f
                        )
                    }
            })
        }
    }

    private fun setupRankingsListeners() {
        requireView().findViewById<RankingsOverview>(R.id.view_challenge_rankings).run {
            setUserPictureClickListener { notifyProfileClicked() }
            setRankingClickListener { handleRankingAction(it) }
        }
    }

    /**
     * isAdded guards calls made before the fragment is attached. Each tab unchecks the other,
     * records the tab and swaps the visible result section. reloadRankings then rebuilds the same
     * rows, since buildRankings ignores the tab; subclasses can read it through getSelectedTab in
     * onChallengeDataLoaded.
     */
    private fun setupRadioButtons() {
        if (!isAdded) {
            // we are not added to an activity yet, ignore
            return
        }
        val meTab = requireView().findViewById<StyleableCheckButton>(R.id.view_challenge_radio_me)
        meTab.text = ApplangaStrings.getString(meTab.context, R.string.me)
        meTab.setOnClickListener {
            requireView().findViewById<StyleableCheckButton>(R.id.view_challenge_radio_company).setChecked(false)
            selectTab(TAB_ME)

            requireView().findViewById<LinearLayout>(R.id.view_challenge_myResults).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.view_challenge_companyResults).visibility = View.GONE
            reloadRankings()
        }
        val companyTab =
            requireView().findViewById<StyleableCheckButton>(R.id.view_challenge_radio_company).apply {
                text = ApplangaStrings.getString(context, R.string.company)
            }
        companyTab.setOnClickListener {
            requireView().findViewById<StyleableCheckButton>(R.id.view_challenge_radio_me).setChecked(false)
            selectTab(TAB_COMPANY)

            requireView().findViewById<LinearLayout>(R.id.view_challenge_myResults).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.view_challenge_companyResults).visibility = View.VISIBLE
            reloadRankings()
        }
    }

    /**
     * The pager is shown or hidden first, and then the flag is flipped (see the trace on
     * expanded).
     */
    protected open fun toggleExpanded() {
        if (expanded) {
            showPager(true)
        } else {
            hidePager(true)
        }
        expanded = !expanded
    }

    protected fun isDataLoaded() = dataLoaded
    protected fun getSelectedTab() = selectedTab
    protected fun isExpanded() = expanded
    protected fun getChallenge() = challenge
    protected fun getProfile() = profile

    protected fun setProfile(profile: Profile?) {
        this.profile = profile
    }

    protected fun showRankings(
        rankings: List<RankingData>,
        challengeType: ChallengeType) {

        requireView().findViewById<RankingsOverview>(R.id.view_challenge_rankings).run {
            this.challengeType = challengeType
            this.rankings = rankings
        }
    }

    /**
     * The header texts are looked up in rootView, while the buttons are found through the
     * fragment's view. Taps on expand are ignored while isAnimating is set, so a toggle cannot
     * start in the middle of a bounds animation.
     */
    protected fun setupHeader(rootView: View) {
        rootView.findViewById<AppCompatTextView>(R.id.view_challenge_header_rank).also {
            it.text = ApplangaStrings.getString(context, R.string.rank)
        }
        rootView.findViewById<AppCompatTextView>(R.id.view_challenge_header_team).also {
            it.text = ApplangaStrings.getString(context, R.string.team)
        }
        view?.findViewById<StyleableImageButton>(R.id.view_challenge_expand)?.also {
            it.setOnClickListener {
                if (isAnimating.not()) {
                    toggleExpanded()
                }
            }
        }
        view?.findViewById<StyleableImageButton>(R.id.view_challenge_icon)?.also {
            it.setOnClickListener { openChallengeSettings() }
        }
    }

    /**
     * The receiver inside run is the Context, so lifecycleScope resolves to the fragment's own
     * scope. launchWhenResumed holds the start until the fragment is resumed, and a running
     * animator is ended first so it restarts from the beginning.
     */
    protected fun startAnimation() {
        context?.run {
            val startColor = ActivityResourceProvider.savingsColor
            val endColor = ActivityResourceProvider.emissionsColor

            val colorAnimation: ValueAnimator = ValueAnimator.ofFloat(-99f, 99f)
            colorAnimation.addUpdateListener { }

            lifecycleScope.launchWhenResumed {
                if (colorAnimation.isRunning) {
                    colorAnimation.end()
                }
                colorAnimation.start()
            }
        }
    }

    /**
     * The arrow is rotated back to 0 degrees and the expanded area removed from layout. Bounds are
     * animated only when requested, and expandListener hears onCollapse either way, including the
     * unanimated call from onViewCreated.
     */
    override fun hidePager(animate: Boolean) {
        if (context != null) {
            requireView().findViewById<StyleableImageButton>(R.id.view_challenge_expand).animate().rotation(0f)

            requireView().findViewById<ConstraintLayout>(R.id.view_challenge_expanded_layout).visibility = View.GONE

            if (animate) {
                animateBoundsChange()
            }

            expandListener.onCollapse(this)
        }
    }

    override fun getContentView(): View {
        return requireView().findViewById<FrameLayout>(R.id.view_challenge_card)
    }

    /**
     * Mirrors hidePager: the arrow turns to 180 degrees, the expanded area becomes visible and
     * expandListener hears onExpand.
     */
    override fun showPager(animate: Boolean) {
        if (context != null) {
            requireView().findViewById<StyleableImageButton>(R.id.view_challenge_expand).animate().rotation(180f)

            requireView().findViewById<ConstraintLayout>(R.id.view_challenge_expanded_layout).visibility = View.VISIBLE

            if (animate) {
                animateBoundsChange()
            }

            expandListener.onExpand(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = lifecycleActivity as? ChallengeListener
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(layoutResId, container, false)
    }

    /**
     * The read asks for page 1 with challengeCount entries as a preload, and results come back
     * through challengesCallback. The check after perform loads right away only if all three
     * values are already set; otherwise the callback or the profile observer does it.
     */
    override fun onStart() {
        super.onStart()
        if (started.getAndSet(true)) {
            return
        }
        val challenge = this.challenge
        ReadChallenges(
            callback = challengesCallback,
            executor = CoroutineScope(Dispatchers.Main),
            mainThread = lifecycleScope,
            repository = groupRepository,
            lastUpdateTable = LastSuccessTimeRepository,
            lastFailureTable = LastFailureTimeRepository,
            isPreLoad = true,
            fromPage = 1,
            limit = challengeCount,
        ).perform()

        AppLogger.logRaw(ChallengeFragment::class.simpleName, "profile: " + profile)
        AppLogger.logRaw(ChallengeFragment::class.simpleName, "current: " + challenge)
        if (challenge != null && previousChallenges != null && profile != null) {
            loadChallengeData(profile!!, challenge, previousChallenges!!)
        }
    }

    /**
     * observeProfile runs last so that the tab buttons it configures on each emission already
     * exist. hidePager(false) makes every card start collapsed without animation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupHeader(view)
        setupCo2Label()
        setupRankingsListeners()
        hidePager(false)
        observeProfile()
    }

    /**
     * Every call inflates and appends a new footer, so calling it twice adds two. With showIcon
     * false all compound drawables are cleared. A click opens the results screen only while
     * lifecycleActivity is non-null.
     */
    protected open fun addFooterTo(layout: LinearLayout, showIcon: Boolean = true) {
        context?.let { context ->
            val footer = LayoutInflater.from(context)
                .inflate(R.layout.home_challenge_footer_view, layout, false).also {
                    with(it.findViewById<AppCompatTextView>(R.id.view_challengeResultsFooter_link)) {
                        text = ValueFormatter.toSpanned(
                            ApplangaStrings.getString(
                                context,
                                R.string.see_all_challenge_results
                            )
                        )
                        if (!showIcon) {
                            setCompoundDrawables(null, null, null, null)
                        }
                    }
                    it.setOnClickListener {
                        lifecycleActivity?.let { activity ->
                            activity.startActivity(ChallengeResultsActivity.createIntent(activity))
                        }
                    }
                }
            layout.addView(footer)
        }
    }

    /**
     * Tab indexes stored in selectedTab by the me and company buttons.
     */
    protected companion object {
        const val TAB_ME = 0
        const val TAB_COMPANY = 1
    }
}
