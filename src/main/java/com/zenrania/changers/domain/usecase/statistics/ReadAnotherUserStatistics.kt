/*
 * Plugs one user's statistics into ReadEntity. The base class takes the callback and both scopes.
 * This subclass supplies the entity name, the update and failure timestamp stores, and cache and
 * remote loaders that both go through UserStatisticsSource with the same userId.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * Class for Loading Statistics of another User
 */
class ReadAnotherUserStatistics(private val userId: Long, callback: ReadEntity.EntityCallback<UserStatistics>,
                                executor: CoroutineScope, mainThread: CoroutineScope,
                                private val repository: UserStatisticsSource,
                                lastUpdateTable: SyncTimestampStore,
                                lastFailureTable: SyncTimestampStore,
                                override val isForceRefresh: Boolean = false,
                                override val isPreLoad: Boolean = false) : ReadEntity<UserStatistics>(callback, executor, mainThread) {

    override val entityName = "UserStatistics"
    override val lastFailureTable = lastFailureTable
    override val lastUpdateTable = lastUpdateTable

    @Throws(IOException::class)
    override fun loadCached(): UserStatistics? {
        // May return null when nothing is stored for userId; the null is passed on unchanged.
        return repository.loadStatistics(userId)
    }

    @Throws(IOException::class)
    override fun loadRemote(): UserStatistics? {
        // Uses the same userId as loadCached, so the cached and fetched results describe the same
        // user.
        return repository.fetchStatistics(userId)
    }

    /**
     * Both lookups take the user id explicitly and may throw IOException, which propagates out of
     * the overrides above.
     */
    interface UserStatisticsSource {
        @Throws(IOException::class)
        fun loadStatistics(userId: Long): UserStatistics?
        @Throws(IOException::class)
        fun fetchStatistics(userId: Long): UserStatistics?
    }
}
