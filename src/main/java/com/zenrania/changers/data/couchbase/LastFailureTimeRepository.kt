/*
 * Exposes the failure timestamps kept in LastFailureTimeTable through the SyncTimestampStore
 * interface, forwarding each call unchanged.
 */
package com.zenrania.changers.data.couchbase

import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.couchbase.lite.CouchbaseLiteException

internal object LastFailureTimeRepository : SyncTimestampStore {
    /**
     * Must be assigned before the first call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var database: LastFailureTimeTable

    override fun setTimestamp(entityName: String, instant: Long) {
        database.setTimestamp(entityName, instant)
    }

    @Throws(CouchbaseLiteException::class)
    override fun get(entityName: String): Long {
        return database.getTimestamp(entityName)
    }
}
