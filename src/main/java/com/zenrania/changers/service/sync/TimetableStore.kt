/*
 * Keeps named long instants as properties of one Couchbase Lite document, identified by the type
 * CustomActivityTimetable and entity id 1. Each read and write first finds that document by query
 * and creates it if none exists, so callers never deal with a missing document. Keys absent from
 * the document read as 0. deleteAll removes every document of the timetable type, and the next
 * access then creates a fresh empty one.
 */
package com.zenrania.changers.service.sync

import com.zenrania.changers.shared.AppLogger
import com.couchbase.lite.ConcurrencyControl
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult

class TimetableStore(val database: Database) {

    companion object {
        private const val TIMETABLE_ENTITY_ID = 1L
        private const val TIMETABLE_TYPE_NAME = "CustomActivityTimetable"

        private const val ENTITY_ID_KEY = "entity_id"
        private const val TYPE_KEY = "type"
    }

    private fun createDocument(): String {
        val document = MutableDocument().apply {
            setLong(ENTITY_ID_KEY, TIMETABLE_ENTITY_ID)
            setString(TYPE_KEY, TIMETABLE_TYPE_NAME)
        }

        database.save(document)
        return document.id
    }

    private fun getOrCreateDocumentId(): String {
        return findDocumentId() ?: createDocument()
    }

    /**
     * Matches on type alone, so deleteAll also removes timetable documents that carry any other
     * entity id.
     */
    private fun queryTimetableResults(): List<Result> {
        return QueryBuilder.select(SelectResult.expression(Meta.id))
            .from(DataSource.database(database))
            .where(Expression.property(TYPE_KEY).equalTo(Expression.string(TIMETABLE_TYPE_NAME)))
            .execute()
            .allResults() ?: emptyList()
    }

    /**
     * Matches on both type and entity id and keeps the first non-null id. With no match it returns
     * null, which makes getOrCreateDocumentId create the document.
     */
    private fun findDocumentId(): String? {
        val res = QueryBuilder.select(SelectResult.expression(Meta.id))
            .from(DataSource.database(database))
            .where(Expression.property(TYPE_KEY).equalTo(Expression.string(TIMETABLE_TYPE_NAME))
                .and(Expression.property(ENTITY_ID_KEY)
                    .equalTo(Expression.longValue(TIMETABLE_ENTITY_ID))))
            .execute()
            .allResults()
            .asSequence()
            .mapNotNull { it?.getString(0) }
            .firstOrNull()

        AppLogger.logRaw(AppLogger.getTag(this), "Document found for: $TIMETABLE_TYPE_NAME, $TIMETABLE_ENTITY_ID? $res")
        return res
    }

    fun deleteAll() {
        queryTimetableResults().forEach {
            val document = database.getDocument(it.getString(0))
            database.delete(document)
        }
    }

    fun getInstant(key: String): Long {
        val documentId = getOrCreateDocumentId()

        val document = database.getDocument(documentId)
        // A key that was never set reads as 0, the epoch, rather than failing.
        return if (document != null && document.contains(key)) document.getLong(key) else 0
    }

    fun setInstant(key: String, instant: Long) {
        val documentId = getOrCreateDocumentId()

        val document = database.getDocument(documentId).toMutable()
        document.setLong(key, instant)
        // With LAST_WRITE_WINS, a concurrent change to the same document is overwritten instead of
        // making the save fail.
        database.save(document, ConcurrencyControl.LAST_WRITE_WINS)
    }
}
