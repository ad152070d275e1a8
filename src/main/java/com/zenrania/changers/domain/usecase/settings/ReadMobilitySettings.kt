/*
 * Gives ReadEntity its two sources for the list of mobility settings: cached and remote reads both
 * go to one ValueStore. Unlike ReadCarTypesList, this class has no default for isForceRefresh, so
 * every caller must choose it. It also does not override isPreLoad, which leaves that choice to
 * ReadEntity.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

class ReadMobilitySettings(
    callback: ReadEntity.EntityCallback<List<MobilitySettings>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    val repository: ValueStore<List<MobilitySettings>>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val isForceRefresh: Boolean,
) : ReadEntity<List<MobilitySettings>>(callback, executor, mainThread) {

    override fun loadCached(): List<MobilitySettings>? = repository.load()

    @Throws(IOException::class)
    override fun loadRemote(): List<MobilitySettings>? = repository.fetchFresh()

    override val entityName: String = "MobilitySettings"
}
