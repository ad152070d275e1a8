/*
 * Reads the custom activity specs of one category, using a local source for the cached path and a
 * remote source for the fresh one. The entity name includes the category id, so each category gets
 * its own name. isForceRefresh defaults to false unless the caller asks for a refresh.
 */
package com.zenrania.changers.domain.usecase.customactivity

import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadCustomActivitySpecs(
    private val categoryId: Long,
    callback: SpecCallback,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: SpecRepository,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val isForceRefresh: Boolean = false
) : ReadEntity<List<CustomActivitySpec>>(
    callback,
    executor,
    mainThread
) {

    /**
     * Builds a per-category key, for example categoryId 7 gives "CustomActivity[7]".
     */
    override val entityName: String get() {
        return "CustomActivity[" + categoryId + "]"
    }

    /**
     * Unlike the post readers, the cached path has its own repository call, loadSpecs, which may
     * return null.
     */
    @Throws(IOException::class)
    override fun loadCached(): List<CustomActivitySpec>? {
        return repository.loadSpecs(categoryId)
    }

    /**
     * Goes to fetchSpecs, which, like loadSpecs, is declared to return a nullable list.
     */
    @Throws(IOException::class)
    override fun loadRemote(): List<CustomActivitySpec>? {
        return repository.fetchSpecs(categoryId)
    }

    interface SpecRepository {
        @Throws(IOException::class)
        fun loadSpecs(categoryId: Long): List<CustomActivitySpec>?
        @Throws(IOException::class)
        fun fetchSpecs(categoryId: Long): List<CustomActivitySpec>?
    }

    /**
     * Fixes the callback type to a list of specs, so callers can implement one named interface.
     */
    interface SpecCallback : ReadEntity.EntityCallback<List<CustomActivitySpec>>
}
