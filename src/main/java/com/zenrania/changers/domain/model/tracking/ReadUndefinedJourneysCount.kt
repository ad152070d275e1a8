/*
 * Reads the count of undefined journeys as a ReadEntity backed by a ValueStore. loadCached returns
 * the stored value, and loadRemote asks the store for a fresh one. Unlike the page reader, this
 * one takes forceRefresh from its caller.
 */
package com.zenrania.changers.domain.model.tracking

import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadUndefinedJourneysCount(callback: ReadEntity.EntityCallback<Int>, executor: CoroutineScope,
                            mainThread: CoroutineScope, val repository: ValueStore<Int>,
                            override val lastUpdateTable: SyncTimestampStore,
                            override val lastFailureTable: SyncTimestampStore,
                            override val forceRefresh: Boolean) : ReadEntity<Int>(callback, executor, mainThread) {

  override val entityName: String = "UndefinedJourneysCount"

  override fun loadCached(): Int? {
    return repository.load()
  }

  @Throws(IOException::class)
  override fun loadRemote(): Int? {
    // This is the only load here that declares IOException.
    return repository.fetchFresh()
  }
}
