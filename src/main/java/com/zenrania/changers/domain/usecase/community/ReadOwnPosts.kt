/*
 * Loads one page of WallData for the ReadEntity base, which takes the callback, both coroutine
 * scopes and the two timestamp stores. The cached and remote load paths both end in the same
 * WallFetcher.fetchPage call, using the offset and limit given at construction.
 */
package com.zenrania.changers.domain.usecase.community

import com.zenrania.changers.domain.model.community.WallData
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadOwnPosts(
    callback: ReadEntity.EntityCallback<WallData>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: WallFetcher,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    private val offset: Int,
    private val limit: Int,
    override val isForceRefresh: Boolean
) : ReadEntity<WallData>(
    callback,
    executor,
    mainThread
) {
    /**
     * Holds the same string as ReadPosts.ENTITY_NAME, so both post readers report one entity name.
     */
    override val entityName = ENTITY_NAME

    /**
     * Calls loadRemote, so even a cached read goes to fetchPage and can throw IOException.
     */
    @Throws(IOException::class)
    override fun loadCached(): WallData? = loadRemote()

    @Throws(IOException::class)
    override fun loadRemote(): WallData? = repository.fetchPage(offset, limit)

    companion object {
        const val ENTITY_NAME = "WallData"
    }

    interface WallFetcher {
        @Throws(IOException::class)
        fun fetchPage(offset: Int, limit: Int): WallData
    }
}
