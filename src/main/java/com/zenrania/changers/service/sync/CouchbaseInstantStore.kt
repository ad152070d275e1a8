/*
 * Implements SyncTimestampStore by passing each read and write to a TimetableStore, which is built
 * from App.database only on first use.
 */
package com.zenrania.changers.service.sync

import com.zenrania.changers.app.App
import com.zenrania.changers.domain.repository.SyncTimestampStore

object CouchbaseInstantStore : SyncTimestampStore {
    val store by lazy {
        TimetableStore(App.database)
    }

    override fun setTimestamp(entityName: String, instant: Long) {
        store.setInstant(entityName, instant)
    }

    override operator fun get(entityName: String): Long {
        return store.getInstant(entityName)
    }
}
