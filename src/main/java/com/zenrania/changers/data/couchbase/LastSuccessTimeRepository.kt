/*
 * Exposes success timestamps through SyncTimestampStore by forwarding each call to setLong and
 * getLong on a LastSyncTimeStore.
 */
package com.zenrania.changers.data.couchbase

import com.zenrania.changers.domain.repository.SyncTimestampStore

internal object LastSuccessTimeRepository : SyncTimestampStore {
    /**
     * Must be assigned before first use, or access throws UninitializedPropertyAccessException.
     */
    internal lateinit var database: LastSyncTimeStore

    override fun setTimestamp(entityName: String, instant: Long) {
        database.setLong(entityName, instant)
    }

    override fun get(entityName: String): Long {
        return database.getLong(entityName)
    }
}
