/*
 * Keeps long values, such as sync times, as named fields of one Couchbase Lite document marked
 * with type "LastSyncTimeTable" and entity id 1. Reads and writes find that document through
 * findDocumentId and create it on first use, so even a read can save a new document. deleteAll
 * removes every document of that type, and the next call then starts a fresh one.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.ConcurrencyControl
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult

class LastSyncTimeStore(val database: Database) {


    companion object {
        private const val tableName = "LastSyncTimeTable";
        private const val entityIdKey = "entity_id"
        private const val typeKey = "type"
        private const val syncEntityId = 1L
    }

    private fun createDocument(): String {
        val document = MutableDocument()
        document.setLong(entityIdKey, syncEntityId)
        document.setString(typeKey, tableName)
        database.save(document)
        return document.id
    }

    private fun getDocumentId(): String {
        // The lookup runs before creation, so repeated calls reuse the same document instead of
        // adding a new one each time.
        return findDocumentId() ?: createDocument()
    }

    private fun queryDocumentResults(): List<Result> {
        return QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(Expression.property(typeKey)
                        .equalTo(Expression.string(tableName)))
                .execute()
                .allResults()
    }

    private fun findDocumentId(): String? {
        val rows = QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(Expression.property(typeKey)
                        .equalTo(Expression.string(tableName))
                        .and(Expression.property(entityIdKey).equalTo(Expression.longValue(syncEntityId))))
                .execute().allResults()
        // If several documents match, the first result with a non-null id is used; rows without an
        // id are skipped.
        return rows.asSequence()
                .mapNotNull { result: Result? -> result?.getString(0) }
                .firstOrNull()
    }

    fun getLong(key: String): Long {
        val document = database.getDocument(getDocumentId())
        // A key that was never set reads as 0, for example a sync time that was never recorded.
        if(document != null && document.contains(key))
            return document.getLong(key)
        return 0L
    }



    fun setLong(key: String, instant: Long) {
        val document = database.getDocument(getDocumentId()).toMutable()
        document.setLong(key, instant)
        // LAST_WRITE_WINS makes this save overwrite a conflicting concurrent change instead of
        // failing.
        database.save(document, ConcurrencyControl.LAST_WRITE_WINS)
    }

    fun deleteAll() {
        // Matches on type only, so documents with any entity id are removed.
        for (row in queryDocumentResults()) {
                    database.delete(database.getDocument(row.getString(0)))
        }
    }
}
