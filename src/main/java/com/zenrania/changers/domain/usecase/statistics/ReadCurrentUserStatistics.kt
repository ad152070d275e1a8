/*
 * Plugs user statistics into the ReadEntity base class. The callback and both scopes go to its
 * constructor, and this class overrides the entity name, the timestamp stores, the flags and the
 * two loaders.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadCurrentUserStatistics(
    callback: ReadEntity.EntityCallback<UserStatistics>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: ValueStore<UserStatistics>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val isForceRefresh: Boolean = false,
    override val isPreLoad: Boolean = false
): ReadEntity<UserStatistics>(callback, executor, mainThread) {

    override val entityName: String
        get() = "UserStatistics"

    /**
     * Cached read straight from the store; a null result is returned as it is, with no fallback to
     * the remote read here.
     */
    override fun loadCached(): UserStatistics? =
        repository.load()

    /**
     * Remote read; any IOException from fetchFresh propagates to the caller.
     */
    @Throws(IOException::class)
    override fun loadRemote(): UserStatistics? =
        repository.fetchFresh()

}
