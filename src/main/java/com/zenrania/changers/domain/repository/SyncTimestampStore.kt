/*
 * Stores and reads one Long timestamp per entity name, where reads may throw
 * CouchbaseLiteException.
 */
package com.zenrania.changers.domain.repository

import com.couchbase.lite.CouchbaseLiteException

interface SyncTimestampStore {
    fun setTimestamp(entityName: String, instant: Long)

    @Throws(CouchbaseLiteException::class)
    fun get(entityName: String): Long
}
