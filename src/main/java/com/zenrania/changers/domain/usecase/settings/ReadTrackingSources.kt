/*
 * Adapts a ValueStore of TrackingStatus lists to ReadEntity, reading the local copy through load
 * and the remote copy through fetchFresh.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * preLoad is not overridden here, so it keeps the definition ReadEntity gives it.
 */
class ReadTrackingSources(
    callback: ReadEntity.EntityCallback<List<TrackingStatus>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: ValueStore<List<TrackingStatus>>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val forceRefresh: Boolean = false
) : ReadEntity<List<TrackingStatus>>(callback, executor, mainThread) {

    override val entityName: String = "TrackingStatuses"
    override fun loadCached() = repository.load()
    @Throws(IOException::class)
    override fun loadRemote() = repository.fetchFresh()
}
