/*
 * Fetches one page of a challenge's leaderboard away from the calling thread. perform launches on
 * executor, calls the repo and logs the list, then passes the list or any error to the callback by
 * launching on mainThread. Nothing is kept between calls, so each perform call fetches again.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger

class ReadUserInChallengeLeaderboard(
        val callback: LeaderboardCallback,
        val executor: CoroutineScope,
        val mainThread: CoroutineScope,
        val repo: ChallengeLeaderboardRepo,
        val challengeId: Long,
        val page: Int,
        val limit: Int) : Performable {

    override fun perform() {
        executor.launch {
            try {
                // A null list from the repo throws NullPointerException here, so the caller gets
                // onError and never onSuccess with null.
                val result = repo.fetchLeaderboard(challengeId, page, limit)!!
                Logger.getGlobal().log(Level.INFO, "READ ENTITY $result")
                mainThread.launch { callback.onSuccess(result) }

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                mainThread.launch { callback.onError(throwable) }
            }
        }
    }

    interface ChallengeLeaderboardRepo {

        @Throws(IOException::class)
        fun fetchLeaderboard(challengeId: Long, page: Int, limit: Int): List<Competitor>?
    }

    /**
     * Both methods run in mainThread's scope, never on executor.
     */
    interface LeaderboardCallback {
        fun onSuccess(result: List<Competitor>)
        fun onError(throwable: Throwable)
    }

}
