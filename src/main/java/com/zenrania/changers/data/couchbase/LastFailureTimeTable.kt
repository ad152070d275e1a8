/*
 * Keeps one timestamp per entity name as fields of a single Couchbase Lite document, found by its
 * type tag and an entity_id of 1. Reads and writes first locate that document with a query,
 * creating it when none exists, then get or set the named long field. deleteAll removes every
 * document carrying the type tag.
 */
package com.zenrania.changers.data.couchbase

import com.couchbase.lite.ConcurrencyControl
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult

internal class LastFailureTimeTable(
    private val database: Database,
) {

    /**
     * Deletes each document tagged with this table's type, including any with a different
     * entity_id; the next read or write then creates a fresh document.
     */
    fun deleteAll() {
        queryAllRecords().forEach { database.delete(database.getDocument(it.getString(0))) }
    }

    fun getDatabase() = database

    @Throws(CouchbaseLiteException::class)
    fun getTimestamp(key: String): Long {
        val existingDocument = database.getDocument(getOrCreateDocumentId())
        return if (existingDocument != null && existingDocument.contains(key)) {
            existingDocument.getLong(key)
        } else {
            0L
        }
    }

    fun setTimestamp(key: String, instant: Long) {
        val existingDocument = database.getDocument(getOrCreateDocumentId()).toMutable()
        existingDocument.setLong(key, instant)
        // LAST_WRITE_WINS makes this save overwrite a concurrent change to the same document
        // instead of failing.
        database.save(existingDocument, ConcurrencyControl.LAST_WRITE_WINS)
    }

    @Throws(CouchbaseLiteException::class)
    private fun createRecordId(): String {
        val newDocument = MutableDocument()
        newDocument.setLong("entity_id", DEFAULT_ENTITY_ID)
        newDocument.setString("type", TABLE_NAME)

        database.save(newDocument)
        return newDocument.id
    }

    @Throws(CouchbaseLiteException::class)
    private fun getOrCreateDocumentId() = queryDocumentId() ?: createRecordId()

    @Throws(CouchbaseLiteException::class)
    private fun queryAllRecords(): List<Result> {
        val query: Query =
            QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(
                    Expression.property(TYPE_KEY).equalTo(
                        Expression.string(TABLE_NAME),
                    ),
                )

        return query.execute().allResults() ?: emptyList()
    }

    @Throws(CouchbaseLiteException::class)
    private fun queryDocumentId(): String? {
        val query: Query =
            QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(
                    Expression.property(TYPE_KEY).equalTo(
                        Expression.string(TABLE_NAME),
                    ).and(
                        Expression.property(ENTITY_ID_KEY).equalTo(
                            Expression.longValue(DEFAULT_ENTITY_ID),
                        ),
                    ),
                )

        // Null rows are skipped, and when several documents match, the first id returned wins.
        return query.execute().allResults().asSequence().mapNotNull { it?.getString(0) }.firstOrNull()
    }

    companion object {
        private const val DEFAULT_ENTITY_ID = 1L
        private const val ENTITY_ID_KEY = "entity_id"
        private const val TYPE_KEY = "type"
        private const val TABLE_NAME = "LastFailureTimeTable"
    }
}
