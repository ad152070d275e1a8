/*
 * Reads one page of WallData through a PostsFetcher, with the same structure as ReadOwnPosts:
 * ReadEntity receives the callback and scopes, and both load paths call fetchPage with the fixed
 * offset and limit. Only the fetcher interface differs, so a wall source can supply either reader.
 */
package com.zenrania.changers.domain.usecase.community

import com.zenrania.changers.domain.model.community.WallData
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadPosts(
    callback: ReadEntity.EntityCallback<WallData>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: PostsFetcher,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    private val offset: Int,
    private val limit: Int,
    override val isForceRefresh: Boolean
) : ReadEntity<WallData>(
    callback, executor, mainThread
) {

    /**
     * The getter runs on each access but always returns the constant, so the name never depends on
     * offset or limit.
     */
    override val entityName: String get() {
        return ENTITY_NAME
    }

    /**
     * Has no separate cache source: it calls loadRemote, so every read reaches the repository.
     */
    @Throws(IOException::class)
    override fun loadCached(): WallData? = loadRemote()

    @Throws(IOException::class)
    override fun loadRemote(): WallData? = repository.fetchPage(offset, limit)

    companion object {
        const val ENTITY_NAME = "WallData"
    }

    interface PostsFetcher {
        @Throws(IOException::class)
        fun fetchPage(offset: Int, limit: Int): WallData
    }
}
