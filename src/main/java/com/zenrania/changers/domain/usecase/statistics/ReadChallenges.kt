/*
 * Loads one window of challenges through ReadEntity. ChallengeSource supplies both the cached and
 * the fetched lists, and the refresh interval is set to one day. Each instance serves a single
 * fromPage and limit pair, fixed at construction.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * fromPage and limit have no defaults but come after the defaulted flags, so callers must either
 * name them or pass every flag positionally.
 */
class ReadChallenges(callback: ReadEntity.EntityCallback<List<Challenge>>, executor: CoroutineScope,
                     mainThread: CoroutineScope, val repository: ChallengeSource,
                     lastUpdateTable: SyncTimestampStore, lastFailureTable: SyncTimestampStore,
                     override val isForceRefresh: Boolean = false,
                     override val isPreLoad: Boolean = false,
                     val fromPage: Int, val limit: Int) : ReadEntity<List<Challenge>>(callback, executor, mainThread) {

    /**
     * The window is encoded in the name; for example, fromPage 2 and limit 10 give
     * Challenge[from=2,to=12].
     */
    override val entityName = "Challenge[from=$fromPage,to=${fromPage + limit}]"
    override val lastFailureTable = lastFailureTable
    override val lastUpdateTable = lastUpdateTable
    // refresh interval is 1 day
    override val refreshInterval = TimeUnit.DAYS.toMillis(1)

    @Throws(IOException::class)
    override fun loadRemote(): List<Challenge>? {
        return repository.fetchChallenges(fromPage, limit)
    }

    override fun loadCached(): List<Challenge>? {
        return repository.loadChallenges(fromPage, limit)
    }

    interface ChallengeSource {
        /**
         * Returns a non-null list, unlike the nullable override that wraps it, and declares no
         * IOException, unlike fetchChallenges.
         */
        fun loadChallenges(fromPage: Int, limit: Int): List<Challenge>
        @Throws(IOException::class)
        fun fetchChallenges(fromPage: Int, limit: Int): List<Challenge>
    }
}
