/*
 * Gives ReadEntity its two sources for the fuel-type list: cached and remote reads both go to one
 * ValueStore. The timestamp stores and the two flags are passed in as overrides for ReadEntity to
 * use. Both flags default to false, so a plain construction requests neither a forced refresh nor
 * a preload.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.carsettings.FuelType
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

class ReadCarTypesList(
    callback: ReadEntity.EntityCallback<List<FuelType>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    val repository: ValueStore<List<FuelType>>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val isForceRefresh: Boolean = false,
    override val isPreLoad: Boolean = false,
) : ReadEntity<List<FuelType>>(callback, executor, mainThread) {

    override fun loadCached(): List<FuelType>? = repository.load()

    @Throws(IOException::class)
    override fun loadRemote(): List<FuelType>? = repository.fetchFresh()

    override val entityName: String = "CarType"
}
