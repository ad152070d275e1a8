/*
 * Reads the list of custom activity categories from a single ValueStore, with load for the cached
 * path and fetchFresh for the remote one. It overrides isPreLoad instead of isForceRefresh, with a
 * default of false.
 */
package com.zenrania.changers.domain.usecase.customactivity

import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadCustomCategories(
    callback: ReadEntity.EntityCallback<List<CustomActivityCategory>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repo: ValueStore<List<CustomActivityCategory>>,

    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,

    override val isPreLoad: Boolean = false

) : ReadEntity<List<CustomActivityCategory>>(callback, executor, mainThread) {

    /**
     * A fixed name with no id, unlike ReadCustomActivitySpecs, so all category reads share it.
     */
    override val entityName = "CustomActivityCategory"

    /**
     * Carries no IOException declaration, unlike loadRemote below.
     */
    override fun loadCached() = repo.load()

    @Throws(IOException::class)
    override fun loadRemote(): List<CustomActivityCategory>? = repo.fetchFresh()
}
