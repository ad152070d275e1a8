/*
 * Reads one page of undefined journeys as a ReadEntity and passes the callback and both coroutine
 * scopes to it. The page is chosen by offset and limit. The cached load and the remote load call
 * the same repository method with the same arguments, so either path runs the same query.
 */
package com.zenrania.changers.domain.model.tracking

import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadUndefinedJourneys(callback: ReadEntity.EntityCallback<List<UndefinedJourney>>,
                            executor: CoroutineScope,
                            mainThread: CoroutineScope,
                            private val repository: UndefinedJourneyRepository,
                            private val offset: Int,
                            private val limit: Int,
                            override val lastUpdateTable: SyncTimestampStore,
                            override val lastFailureTable: SyncTimestampStore) : ReadEntity<List<UndefinedJourney>>(callback, executor, mainThread) {

  override val entityName = "UndefinedJourneys"


  @Throws(IOException::class)
  override fun loadCached(): List<UndefinedJourney>? {
    // offset and limit pass through unchanged on every call.
    return repository.loadJourneys(offset, limit)
  }

  @Throws(IOException::class)
  override fun loadRemote(): List<UndefinedJourney>? {
    return repository.loadJourneys(offset, limit)
  }

  /**
   * This is the only data source, and any IOException it throws leaves both load methods
   * unhandled.
   */
  interface UndefinedJourneyRepository {
    @Throws(IOException::class)
    fun loadJourneys(offset: Int, limit: Int): List<UndefinedJourney>

  }
}
