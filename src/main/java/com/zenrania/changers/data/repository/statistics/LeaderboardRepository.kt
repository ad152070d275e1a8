/*
 * Serves several leaderboard use cases from the statistics web API: team types within a challenge,
 * teams within a team type, and competitors either across a challenge or inside one team. Every
 * request reads the stored token first and runs synchronously, throwing the API's error when the
 * response fails or has no body. Team types are gathered across every page into one list, while
 * teams and competitors return only the single page asked for and leave paging to the caller.
 * Nothing is cached, so each call goes to the server.
 */
package com.zenrania.changers.data.repository.statistics

import com.zenrania.changers.data.web.statistics.StatsWebApi
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.model.statistics.TeamTypeStatistics
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.statistics.ReadTeamTypesInChallengeLeaderboard
import com.zenrania.changers.domain.usecase.statistics.ReadTeamsInTeamTypeLeaderboard
import com.zenrania.changers.domain.usecase.statistics.ReadUserInChallengeLeaderboard
import com.zenrania.changers.domain.usecase.statistics.ReadUserInTeamLeaderboard
import retrofit2.Retrofit
import java.io.IOException

class LeaderboardRepository(
    authStorage: ValueStore<String>,
    activitiesWebClient: Retrofit
): ReadTeamTypesInChallengeLeaderboard.Repo,
    ReadTeamsInTeamTypeLeaderboard.Repo,
    ReadUserInTeamLeaderboard.TeamLeaderboardRepo,
    ReadUserInChallengeLeaderboard.ChallengeLeaderboardRepo {
    private val tokenRepository = authStorage
    private val retrofit = activitiesWebClient
    private val webApi = StatsWebApi(retrofit)

    // Collects all pages while the response points to a next one
    @Throws(IOException::class)
    private fun fetchTeamTypePages(
        authToken: String,
        challengeId: Long,
        page: Int,
        teamTypes: List<TeamTypeStatistics> = emptyList()
    ): List<TeamTypeStatistics> {
        val call = webApi.getTeamTypeStatistics(authToken, challengeId, page)
        val response = call.execute()
        val data = response.body()

        if (!response.isSuccessful || data == null) {
            throw webApi.toThrowable(response, call)
        }

        // Appends this page after those collected so far, so the result keeps the server's page
        // order.
        val currentTeamTypes = teamTypes.plus(data.data)

        // Recursion depth equals the number of pages. With next set on pages 1 and 2 but not on
        // page 3, three requests are made and their lists are joined.
        return if (data.next != null) {
            fetchTeamTypePages(authToken, challengeId, page + 1, currentTeamTypes)
        }
        else {
            currentTeamTypes
        }
    }

    @Throws(IOException::class)
    override fun loadTeamTypes(challengeId: Long): List<TeamTypeStatistics>? {
        // Always starts from page 1, so the result covers every team type the server reports for
        // the challenge.
        return fetchTeamTypePages(tokenRepository.load()!!, challengeId, 1)
    }

    /**
     * Returns exactly one page of teams, with page and limit passed straight to the API.
     */
    @Throws(IOException::class)
    override fun loadTeams(
        challengeId: Long,
        teamTypeId: Long,
        page: Int,
        limit: Int
    ): List<TeamStatistics>? {
        val token = tokenRepository.load()!!

        val call = webApi.getTeamStatistics(token, challengeId, teamTypeId, page, limit)
        val response = call.execute()
        val data = response.body()

        if (!response.isSuccessful || data == null) {
            throw webApi.toThrowable(response, call)
        }

        return data.data
    }

    /**
     * This is the challenge-wide ranking, and the overload below narrows the same query to one
     * team's competitors.
     */
    @Throws(IOException::class)
    override fun fetchLeaderboard(challengeId: Long, page: Int, limit: Int): List<Competitor>? {
        val token = tokenRepository.load()!!

        val call = webApi.getChallengeCompetitors(token, challengeId, page, limit)
        val response = call.execute()
        val data = response.body()

        if (!response.isSuccessful || data == null) {
            throw webApi.toThrowable(response, call)
        }

        return data.data
    }

    @Throws(IOException::class)
    override fun fetchLeaderboard(
        challengeId: Long,
        teamId: Long,
        page: Int,
        limit: Int
    ): List<Competitor>? {
        val token = tokenRepository.load()!!

        val call = webApi.getTeamCompetitors(token, challengeId, teamId, page, limit)
        val response = call.execute()
        val data = response.body()

        if (!response.isSuccessful || data == null) {
            throw webApi.toThrowable(response, call)
        }

        return data.data
    }
}
