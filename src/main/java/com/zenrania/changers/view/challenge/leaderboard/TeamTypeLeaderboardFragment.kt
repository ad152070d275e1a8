/*
 * Shows the leaderboard of teams within one team type of a challenge and pages through it.
 * newInstance stores the team-type id in the arguments, and onCreate reads it back, which has to
 * happen before the lazy lookups or any fetch runs. The lookups find this team type in the
 * challenge's leaderboards and then the user's own team in it; the overridden properties that
 * drive the base screen come from these. loadData, fetchPreviousPage and fetchNextPage each run
 * ReadTeamsInTeamTypeLeaderboard for one page. They map every TeamStatistics to a Competitor off
 * the main thread and pass the list to the base class once the fragment is resumed.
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
import com.zenrania.changers.domain.model.statistics.PrivacySettings
import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.model.statistics.TeamTypeStatistics
import com.zenrania.changers.domain.usecase.statistics.ReadTeamsInTeamTypeLeaderboard
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.shared.AppModule
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint(LeaderboardFragment::class)
class TeamTypeLeaderboardFragment : Hilt_TeamTypeLeaderboardFragment() {
  /**
   * Stays null until onCreate runs; every fetch and the team-type lookup apply !! to it, so they
   * must not run before onCreate.
   */
  private var teamTypeId: Long? = null

  /**
   * Walks the challenge's team types and keeps the first whose id equals teamTypeId; for ids [3,
   * 7] and teamTypeId 7 it yields the second entry, and it yields null when nothing matches or the
   * challenge or its leaderboards are null. A Kotlin lazy computes this once on first read, so
   * later changes to the challenge are not picked up.
   */
  private val teamTypeStatisticsLazy = lazy {
        val typeId = teamTypeId!!
        val leaderboards = challenge?.leaderboards
        val types = leaderboards?.teamTypes
        var result: TeamTypeStatistics? = null

        if (types != null) {
            for (teamType in types) {
                if (teamType.id == typeId) {
                    result = teamType
                    break
                }
            }
        }

        result
    }

  private val teamTypeStatistics: TeamTypeStatistics?
    get() = teamTypeStatisticsLazy.value

  /**
   * Picks the first team in this team type whose users.me has a non-null id, taken as the current
   * user's team; it is null when the team type or its teams are missing or no team carries such an
   * entry. Like the lookup above it is cached after the first read.
   */
  private val teamStatisticsLazy = lazy {
        val teams = teamTypeStatistics?.teams
        var result: TeamStatistics? = null

        if (teams != null) {
            for (team in teams) {
                val users = team.users
                val me = users?.me
                if (me?.id != null) {
                    result = team
                    break
                }
            }
        }

        result
    }

  private val teamStatistics: TeamStatistics?
    get() = teamStatisticsLazy.value

  /**
   * Built on first access and then reused by all three fetch paths.
   */
  private val repository: LeaderboardRepository by lazy {
        AppModule.provideTrackingStatusRepository()
    }

  override val statisticsKey: String
    get() {
        // The user's team name, or an empty string when no team was found.
        return teamStatistics?.name ?: ""
    }

  override val emptyMessage: String
    get() = ApplangaStrings.getString(context, R.string.curr_rank_team)

  override val currentUserId: Long
    get() {
        // Returns the team's id, not a user id, with 0 when there is no team; the click handler
        // compares competitor ids against this same team id.
        return teamStatistics?.id ?: 0L
    }

  override val totalItemCount: Int
    get() {
        return teamStatistics?.total ?: 0
    }

  override val itemCount: Int
    get() {
        // Reports the team's leaderboard position, falling back to 1 when the team or its position
        // is missing.
        return teamStatistics?.position ?: 1
    }

  override val toolbarTitle: String
    get() {
        return teamTypeStatistics?.name ?: ""
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Bundle.getLong yields 0 when the key is absent, so teamTypeId is null only when the fragment
    // has no arguments at all.
    teamTypeId = getArguments()?.getLong(TEAM_TYPE_ID)
  }

  protected override fun createAdapterCallbacks(): LeaderboardAdapter.OnCompetitorClickListener {
        return object : LeaderboardAdapter.OnCompetitorClickListener {
            public override fun onCompetitorClicked(item: Competitor) {
                // Partner editions only open the user's own team
                if (BrandChecks.isPartnerEdition()) {
                    val competitorId = item.id
                    val teamId = this@TeamTypeLeaderboardFragment.teamStatistics?.id
                    // Opening the detail screen needs a live activity, so nothing happens once the
                    // fragment is detached.
                    if (competitorId == teamId && lifecycleActivity != null) {
                        startActivity(LeaderboardActivity.createTeamIntent(requireNotNull(lifecycleActivity), item.id))
                    }
                } else if (lifecycleActivity != null) {
                    // Outside partner editions, clicking any team opens its detail screen.
                    startActivity(LeaderboardActivity.createTeamIntent(requireNotNull(lifecycleActivity), item.id))
                }
            }
        }
    }

  /**
   * Requests the page at currentPage with pageSize entries and hands the result to
   * showInitialItems as the first page of the list.
   */
  override fun loadData(profile: Profile, challenge: Challenge) {
        val challengeId = challenge.id

        if (challengeId != null) {
            ReadTeamsInTeamTypeLeaderboard(
                callback = object : ReadTeamsInTeamTypeLeaderboard.Callback2 {
                    public override fun onSuccess(result: List<TeamStatistics>) {
                        GlobalScope.launch(Dispatchers.IO) {
                            // Nulls in the team data become empty strings or zero amounts, and
                            // every team is marked visible with its results shown. A team with no
                            // position gets 0, so it will not match a real rank.
                            val data = ArrayList<Competitor>(result.size)

                            for (teamStats in result) {
                                data.add(
                                    Competitor(
                                        id = teamStats.id ?: 0L,
                                        firstname = teamStats.name ?: "",
                                        image = teamStats.image ?: "",
                                        visible = true,
                                        settings = PrivacySettings(
                                            results = true
                                        ),
                                        meters = teamStats.meters ?: Distance(0.0),
                                        co2Avoided = teamStats.co2Avoided ?: Weight(0.0),
                                        co2Emissions = teamStats.co2Emissions ?: Weight(0.0),
                                        co2Balance = teamStats.co2Balance ?: Weight(0.0),
                                        recoinsEarned = teamStats.recoinsEarned ?: 0.0,
                                        total = teamStats.total ?: 0,
                                        position = teamStats.position ?: 0
                                    )
                                )
                            }

                            val competitors = data.toMutableList()

                            // launchWhenResumed holds the update until the lifecycle is at least
                            // RESUMED, so a result that arrives while the screen is paused is
                            // shown only after it returns.
                            lifecycleScope.launchWhenResumed { showInitialItems(competitors) }
                        }
                    }

                    // A failure is only reported; the list is left as it was and no retry is made.
                    public override fun onError(throwable: Throwable) {
                        ErrorReporter.reportThrowable(throwable)
                    }
                },
                executor = CoroutineScope(Dispatchers.IO),
                mainThread = lifecycleScope,
                repo = repository,
                challengeId = challengeId.toLong(),
                teamTypeId = teamTypeId!!,
                page = currentPage,
                limit = pageSize
            ).perform()
        } else {
            // Without a challenge id no request is made; the error is reported and the list is not
            // updated.
            ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
        }
    }

  /**
   * Works like loadData but fetches the given page and prepends it to the list shown.
   */
  public override fun fetchPreviousPage(challenge: Challenge, page: Int) {
        val challengeId = challenge.id

        if (challengeId != null) {
            ReadTeamsInTeamTypeLeaderboard(
                callback = object : ReadTeamsInTeamTypeLeaderboard.Callback2 {
                    public override fun onSuccess(result: List<TeamStatistics>) {
                        GlobalScope.launch(Dispatchers.IO) {
                            val data = ArrayList<Competitor>(
                                result.size
                            )

                            for (teamStats in result) {
                                data.add(
                                    Competitor(
                                        id = teamStats.id ?: 0L,
                                        firstname = teamStats.name ?: "",
                                        image = teamStats.image ?: "",
                                        visible = true,
                                        settings = PrivacySettings(
                                            results = true
                                        ),
                                        meters = teamStats.meters ?: Distance(0.0),
                                        co2Avoided =
                                        teamStats.co2Avoided ?: Weight(0.0),
                                        co2Emissions =
                                        teamStats.co2Emissions ?: Weight(0.0),
                                        co2Balance = teamStats.co2Balance ?: Weight(0.0),
                                        recoinsEarned = teamStats.recoinsEarned ?: 0.0,
                                        total = teamStats.total ?: 0,
                                        position = teamStats.position ?: 0
                                    )
                                )
                            }

                            val competitors = data.toMutableList()

                            // The page number goes along with the items so the base class knows
                            // which page it is placing before the current items.
                            lifecycleScope.launchWhenResumed { prependPreviousPage(competitors, page) }
                        }
                    }

                    // Failures are reported only, so the earlier page stays unloaded.
                    public override fun onError(throwable: Throwable) {
                        ErrorReporter.reportThrowable(throwable)
                    }
                },
                executor = CoroutineScope(Dispatchers.IO),
                mainThread = lifecycleScope,
                repo = repository,
                challengeId = challengeId.toLong(),
                teamTypeId = teamTypeId!!,
                page = page,
                limit = pageSize
            ).perform()
        } else {
            ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
        }
    }

  /**
   * Works like loadData but fetches the given page and appends it after the items already shown.
   */
  public override fun fetchNextPage(challenge: Challenge, page: Int) {
        val challengeId = challenge.id

        if (challengeId != null) {
            ReadTeamsInTeamTypeLeaderboard(
                callback = object : ReadTeamsInTeamTypeLeaderboard.Callback2 {
                    public override fun onSuccess(result: List<TeamStatistics>) {
                        GlobalScope.launch(Dispatchers.IO) {
                            val data = ArrayList<Competitor>(
                                result.size
                            )

                            for (teamStats in result) {
                                data.add(
                                    Competitor(
                                        id = teamStats.id ?: 0L,
                                        firstname = teamStats.name ?: "",
                                        image = teamStats.image ?: "",
                                        visible = true,
                                        settings = PrivacySettings(
                                            results = true
                                        ),
                                        meters = teamStats.meters ?: Distance(0.0),
                                        co2Avoided =
                                        teamStats.co2Avoided ?: Weight(0.0),
                                        co2Emissions =
                                        teamStats.co2Emissions ?: Weight(0.0),
                                        co2Balance = teamStats.co2Balance ?: Weight(0.0),
                                        recoinsEarned = teamStats.recoinsEarned ?: 0.0,
                                        total = teamStats.total ?: 0,
                                        position = teamStats.position ?: 0
                                    )
                                )
                            }

                            val competitors = data.toMutableList()

                            // The page number goes along with the items so the base class can
                            // track which page it is appending.
                            lifecycleScope.launchWhenResumed { appendNextPage(competitors, page) }
                        }
                    }

                    // Failures are reported only; the next page stays missing.
                    public override fun onError(throwable: Throwable) {
                        ErrorReporter.reportThrowable(throwable)
                    }
                },
                executor = CoroutineScope(Dispatchers.IO),
                mainThread = lifecycleScope,
                repo = repository,
                challengeId = challengeId.toLong(),
                teamTypeId = teamTypeId!!,
                page = page,
                limit = pageSize
            ).perform()
        } else {
            ErrorReporter.report(ErrorInfo("Unknown Challenge", "id == null"))
        }
    }

  companion object {
    /**
     * The key under which newInstance stores the team-type id and onCreate reads it back.
     */
    private const val TEAM_TYPE_ID = "team_type_id"

    fun newInstance(teamTypeId: Long): TeamTypeLeaderboardFragment {
      val fragment = TeamTypeLeaderboardFragment()
      val args = Bundle()
      // This literal has to equal TEAM_TYPE_ID; otherwise getLong in onCreate would find no entry
      // and return 0.
      args.putLong("team_type_id", teamTypeId)
      fragment.arguments = args

      return fragment
    }
  }
}
