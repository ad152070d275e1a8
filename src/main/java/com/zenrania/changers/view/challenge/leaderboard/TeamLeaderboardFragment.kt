/*
 * Shows the ranking of one team inside a challenge, reusing the list logic of the
 * LeaderboardFragment base. The team id travels through the fragment arguments: newInstance writes
 * it and onCreate reads it back, and every fetch and the lazy team lookup then depend on it. Each
 * load (the first page, the next page or the previous page) builds a ReadUserInTeamLeaderboard use
 * case from the challenge id, team id, page and pageSize. Its success callback hands the
 * competitors to the base class once the fragment is resumed, and failures or a missing challenge
 * id go to ErrorReporter. The overridden properties derive rank, total, key and title from the
 * matching team's statistics.
 */
package com.zenrania.changers.view.challenge.leaderboard

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.R
import com.zenrania.changers.data.repository.statistics.LeaderboardRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadUserInTeamLeaderboard
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.community.AboutUserFragment
import com.zenrania.changers.view.shared.AppModule
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_TeamLeaderboardFragment, which extends the LeaderboardFragment named in the
 * annotation, so injection happens before this class's own onCreate code.
 */
@AndroidEntryPoint(LeaderboardFragment::class)
class TeamLeaderboardFragment : Hilt_TeamLeaderboardFragment() {
    // region Interface

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate, so both sides must keep using this
         * constant.
         */
        private const val TEAM_ID_KEY = "team_id"

        /**
         * Keeping the id in the arguments rather than a constructor parameter lets it be read
         * again after the system recreates the fragment.
         */
        fun newInstance(teamId: Long): TeamLeaderboardFragment = TeamLeaderboardFragment().apply {
            arguments = Bundle().apply {
                putLong(TEAM_ID_KEY, teamId)
            }
        }
    }

    // endregion
    // region Members

    private var teamId: Long? = null

    /**
     * Created on first use, so the repository is obtained only when a fetch actually runs.
     */
    private val repository: LeaderboardRepository by lazy {
        AppModule.provideTrackingStatusRepository()
    }

    // The team with the given id, looked up within the team type that contains it
    private val teamStatistics: TeamStatistics? by lazy {
        // The lookup runs once and its result, including null, is cached; reading it before
        // onCreate has set teamId throws here.
        val id = teamId!!
        // The team type that contains the id is found first, then the team is picked from it; if
        // no type contains the id, the result is null.
        challenge?.leaderboards?.teamTypes?.firstOrNull { teamType ->
            teamType.teams?.any { it.id == id } == true
        }?.teams?.firstOrNull { it.id == id }
    }

    // endregion
    // region Overridable Methods

    override fun createAdapterCallbacks(): LeaderboardAdapter.OnCompetitorClickListener =
        object : LeaderboardAdapter.OnCompetitorClickListener {
            // Tapping a competitor opens a dialog about that user.
            override fun onCompetitorClicked(item: Competitor) {
                val aboutUserDialog = AboutUserFragment.newInstance(item)
                // The child manager ties the dialog to this fragment's lifecycle.
                aboutUserDialog.show(childFragmentManager, AboutUserFragment::class.simpleName)
            }
        }

    override fun fetchNextPage(challenge: Challenge, page: Int) {
        val called = object : ReadUserInTeamLeaderboard.LeaderboardCallback {
            override fun onError(throwable: Throwable) {
                ErrorReporter.reportThrowable(throwable)
            }

            override fun onSuccess(result: List<Competitor>) {
                // The page is appended on the main thread and only while the fragment is resumed;
                // while paused, the delivery waits.
                GlobalScope.launch(Dispatchers.IO) {
                    lifecycleScope.launchWhenResumed {
                        appendNextPage(result, page)
                    }
                }
            }
        }

        // When the challenge has an id the use case runs and the return skips the error report
        // below.
        challenge.id?.let { id ->
            val useCase = ReadUserInTeamLeaderboard(
                called,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                repository,
                id.toLong(),
                teamId!!,
                page,
                pageSize
            )
            useCase.perform()
            return
        }
        // Reached only when the challenge has no id.
        ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
    }

    /**
     * Mirrors fetchNextPage, but the received page is put in front of the list.
     */
    override fun fetchPreviousPage(challenge: Challenge, page: Int) {
        val called = object : ReadUserInTeamLeaderboard.LeaderboardCallback {
            override fun onError(throwable: Throwable) {
                ErrorReporter.reportThrowable(throwable)
            }

            override fun onSuccess(result: List<Competitor>) {
                GlobalScope.launch(Dispatchers.IO) {
                    lifecycleScope.launchWhenResumed {
                        prependPreviousPage(result, page)
                    }
                }
            }
        }

        challenge.id?.let { id ->
            val useCase = ReadUserInTeamLeaderboard(
                called,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                repository,
                id.toLong(),
                teamId!!,
                page,
                pageSize
            )
            useCase.perform()
            return
        }
        ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
    }

    /**
     * The first load asks for currentPage instead of a page passed in by the caller.
     */
    override fun loadData(profile: Profile, challenge: Challenge) {
        val called = object : ReadUserInTeamLeaderboard.LeaderboardCallback {
            override fun onError(throwable: Throwable) {
                ErrorReporter.reportThrowable(throwable)
            }

            override fun onSuccess(result: List<Competitor>) {
                GlobalScope.launch(Dispatchers.IO) {
                    val items = result.toMutableList()
                    // The current user has no ranking yet, so an empty entry for them is appended
                    if (challenge.leaderboards?.users?.me == null) {
                        // The placeholder has zero totals and is ranked just past the end; for
                        // example, with totalItemCount 40 it gets position 41 and total 40.
                        items.add(
                            Competitor(
                                id = profile.user.id,
                                firstname = profile.user.firstname.orEmpty(),
                                image = profile.user.image.orEmpty(),
                                visible = profile.user.visible ?: true,
                                co2Balance = Weight(0.0),
                                co2Avoided = Weight(0.0),
                                co2Emissions = Weight(0.0),
                                meters = Distance(0.0),
                                recoinsEarned = 0.0,
                                position = totalItemCount + 1,
                                total = totalItemCount,
                            )
                        )
                    }

                    // The items are built off the main thread and are shown only once the fragment
                    // is resumed.
                    lifecycleScope.launchWhenResumed {
                        showInitialItems(items)
                    }
                }
            }
        }

        challenge.id?.let { id ->
            val useCase = ReadUserInTeamLeaderboard(
                called,
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                repository,
                id.toLong(),
                teamId!!,
                currentPage,
                pageSize
            )
            useCase.perform()
            return
        }
        ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
    }

    override val currentUserId: Long? get() = profile?.user?.id

    /**
     * This is the user's position within the team, or 0 when they are unranked or the team is not
     * found.
     */
    override val itemCount: Int get() = teamStatistics?.users?.me?.position ?: 0

    /**
     * Uses the user's own entry, or else the first top entry; for example, with no own entry and a
     * top entry whose total is 25, the result is 25.
     */
    override val totalItemCount: Int get() =
        (teamStatistics?.users?.me ?: teamStatistics?.users?.top?.firstOrNull())?.total ?: 0

    /**
     * Falls back to the profile's first name, then to an empty string.
     */
    override val statisticsKey: String get() = teamStatistics?.users?.me?.firstname ?: profile?.user?.firstname ?: ""

    override val toolbarTitle: String get() = teamStatistics?.name ?: ""

    override val emptyMessage: String get() = ApplangaStrings.getString(context, R.string.curr_rank_team)

    // endregion
    // region Base Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // getLong yields 0 when the key is absent; without any arguments, teamId stays null.
            teamId = bundle.getLong(TEAM_ID_KEY)
        }
    }

    // endregion
}
