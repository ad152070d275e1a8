/*
 * Reads one user's Charity through the ReadEntity base, which this class feeds with an entity
 * name, two loaders, the refresh and preload flags and two timestamp stores. Both loaders ask the
 * same CharitySource by userId.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadUserCharity(
        val userId: Long,
        callback: ReadEntity.EntityCallback<Charity>,
        executor: CoroutineScope,
        mainThread: CoroutineScope,
        private val repo: CharitySource,
        override val lastUpdateTable: SyncTimestampStore,
        override val lastFailureTable: SyncTimestampStore,
        override val isForceRefresh: Boolean = false,
        override val isPreLoad: Boolean = false) : ReadEntity<Charity>(callback, executor, mainThread) {

    override val entityName: String = "Charity"

    @Throws(IOException::class)
    override fun loadRemote(): Charity? {
        return repo.fetchCharity(userId)
    }

    /**
     * This makes the same call as loadRemote, so whichever loader the base picks gets an identical
     * result from repo.
     */
    @Throws(IOException::class)
    override fun loadCached(): Charity? {
        return repo.fetchCharity(userId)
    }

    /**
     * Returning null is allowed when no Charity exists for the user.
     */
    interface CharitySource {

        @Throws(IOException::class)
        fun fetchCharity(userId: Long): Charity?
    }
}
