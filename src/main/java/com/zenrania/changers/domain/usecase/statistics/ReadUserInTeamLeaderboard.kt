/*
 * Fetches one page of the leaderboard for one team within a challenge, away from the calling
 * thread. perform launches on executor, calls the repo with challengeId, teamId, page and limit,
 * logs the list, then passes the list or any error to the callback by launching on mainThread.
 * Each perform call fetches again.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger

class ReadUserInTeamLeaderboard(
        val callback: LeaderboardCallback,
        val executor: CoroutineScope,
        val mainThread: CoroutineScope,
        val repo: TeamLeaderboardRepo,
        val challengeId: Long,
        val teamId: Long,
        val page: Int,
        val limit: Int) : Performable {

    override fun perform() {
        executor.launch {
            try {
                // A null list from the repo throws NullPointerException here, so it reaches
                // onError and not onSuccess.
                val result = repo.fetchLeaderboard(challengeId, teamId, page, limit)!!
                Logger.getGlobal().log(Level.INFO, "READ ENTITY $result")
                mainThread.launch { callback.onSuccess(result) }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                mainThread.launch { callback.onError(throwable) }
            }
        }
    }

    interface TeamLeaderboardRepo {

        @Throws(IOException::class)
        fun fetchLeaderboard(challengeId: Long, teamId: Long, page: Int, limit: Int): List<Competitor>?
    }

    /**
     * Both methods run in mainThread's scope, never on executor.
     */
    interface LeaderboardCallback {
        fun onSuccess(result: List<Competitor>)
        fun onError(throwable: Throwable)
    }

}
