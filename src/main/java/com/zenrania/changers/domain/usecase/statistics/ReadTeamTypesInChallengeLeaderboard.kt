/*
 * Loads team-type leaderboard statistics for one challenge and reports the result on another
 * scope. perform starts a coroutine on executor and calls Repo.loadTeamTypes. It logs the list,
 * then launches onSuccess or onError on mainThread.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.TeamTypeStatistics
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger

class ReadTeamTypesInChallengeLeaderboard(
    val callback: Callback,
    val executor: CoroutineScope,
    val mainThread: CoroutineScope,
    val repo: Repo,
    val challengeId: Long
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                // The !! turns a null list into a NullPointerException, so a null from Repo
                // reaches onError instead of onSuccess.
                val result = repo.loadTeamTypes(challengeId)!!
                Logger.getGlobal().log(Level.INFO, "READ ENTITY $result")
                // onSuccess runs in its own coroutine, so an exception it throws is not caught by
                // the catch below.
                mainThread.launch {
                    callback.onSuccess(result)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                mainThread.launch {
                    callback.onError(throwable)
                }
            }
        }
    }

    interface Callback {
        fun onSuccess(result: List<TeamTypeStatistics>)
        fun onError(throwable: Throwable)
    }

    interface Repo {
        @Throws(IOException::class)
        fun loadTeamTypes(
            challengeId: Long
        ): List<TeamTypeStatistics>?
    }
}
