/*
 * Fetches one page of team statistics for a team type within a challenge. It follows the same
 * pattern as the team-type reader: a coroutine on executor makes the blocking Repo call and logs
 * the list. The outcome is then posted to mainThread as onSuccess or onError.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger

/**
 * page and limit are passed to Repo.loadTeams unchanged; no range check is made here.
 */
class ReadTeamsInTeamTypeLeaderboard(
    val callback: Callback2,
    val executor: CoroutineScope,
    val mainThread: CoroutineScope,
    val repo: Repo,
    val challengeId: Long,
    val teamTypeId: Long,
    val page: Int,
    val limit: Int
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                // A null page from Repo fails the !! and is reported through onError as a
                // NullPointerException.
                val result = repo.loadTeams(challengeId, teamTypeId, page, limit)!!
                Logger.getGlobal().log(Level.INFO, "READ ENTITY $result")
                mainThread.launch {
                    callback.onSuccess(result)
                }
            } catch (throwable: Throwable) {
                // Every Throwable from the load or the logging lands here, including the declared
                // IOException; its stack trace is printed before onError receives it.
                throwable.printStackTrace()
                mainThread.launch {
                    callback.onError(throwable)
                }
            }
        }
    }

    interface Callback2 {
        fun onSuccess(result: List<TeamStatistics>)
        fun onError(throwable: Throwable)
    }

    interface Repo {
        @Throws(IOException::class)
        fun loadTeams(
            challengeId: Long,
            teamTypeId: Long,
            page: Int,
            limit: Int
        ): List<TeamStatistics>?
    }
}
