/*
 * Reads the single Charity value through ReadEntity. One ValueStore serves as both the cache, via
 * load, and the remote source, via fetchFresh. The timestamp stores and flags are passed straight
 * through to the base class.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadCharity(callback: ReadEntity.EntityCallback<Charity>,
                                        executor: CoroutineScope, mainThread: CoroutineScope,
                                        private val repo: ValueStore<Charity>,
                                        lastUpdateTable: SyncTimestampStore,
                                        lastFailureTable: SyncTimestampStore,
                                        override val isForceRefresh: Boolean = false,
                                        override val isPreLoad: Boolean = false) : ReadEntity<Charity>(callback, executor, mainThread) {

    override val entityName = "Charity"
    override val lastFailureTable = lastFailureTable
    override val lastUpdateTable = lastUpdateTable

    @Throws(IOException::class)
    override fun loadRemote(): Charity? {
        // The remote path, and the only one here that declares IOException.
        return repo.fetchFresh()
    }

    override fun loadCached(): Charity? {
        // A null from the store is passed on unchanged as the cached result.
        return repo.load()
    }
}
