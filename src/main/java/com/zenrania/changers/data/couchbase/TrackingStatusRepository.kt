/*
 * Converts TrackingStatus entities to and from Couchbase Lite documents for the generic
 * CouchbaseRepository base. setEntity writes each field under a key from Columns and stores source
 * and activity as integer codes. It leaves a null user id or timestamp unset, and toEntity reads a
 * missing key back as null. Created and updated times are read through readString, which also
 * accepts values stored as epoch milliseconds.
 */
package com.zenrania.changers.data.couchbase

import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.util.logging.Level
import java.util.logging.Logger

class TrackingStatusRepository(database: Database) : CouchbaseRepository<TrackingStatus>(database) {


    override fun MutableDocument.setEntity(entity: TrackingStatus) : MutableDocument {
        setLong(columns.idColumn, entity.id);

        // Null values are skipped rather than stored, so a later read finds the key absent.
        entity.userId?.let { setLong(columns.userIdColumn, it) };

        // The enums are stored by code, and toEntity maps them back with fromCode.
        setInt(columns.sourceIdColumn, entity.sourceId.code);
        setInt(columns.activityIdColumn, entity.activityId.code);
        entity.createdAt?.let { setString(columns.createdAtColumn, it) };
        entity.updatedAt?.let { setString(columns.updatedAtColumn, it) };
        entity.lastFetchedAt?.let { setString(columns.lastFetchedAtColumn, it) };


        return this;
    }

    // Falls back to formatting a stored epoch-millis value as an ISO date-time string.
    private fun readString(document: Document, fieldName: String): String? {
        // A missing field gives null. If the value is not a string, it is read as epoch
        // milliseconds. For example, 0 becomes "1970-01-01T00:00:00.000Z" when the default zone
        // is UTC.
        return if(document.contains(fieldName))
            // If this throws ClassCastException, a warning is logged and the value is read again
            // as a long. If that also throws, null is returned after a second warning.
            try {
                document.getString(fieldName)
                    ?: DateTime(document.getLong(fieldName)).toString(ISODateTimeFormat.dateTime())
            } catch (e: ClassCastException) {
                Logger.getGlobal().log(Level.WARNING, "error reading $fieldName", e);
                try {
                    val longTime = document.getLong(fieldName)
                    DateTime(longTime).toString(ISODateTimeFormat.dateTime())
                } catch (t: Throwable) {
                    Logger.getGlobal().log(Level.WARNING, "error reading $fieldName", t);
                    null
                }
            }
        else
            null
    }



    override fun Document.toEntity(): TrackingStatus {
        // Checking contains first keeps an absent user id as null instead of the 0 that getLong
        // gives for a missing key.
        val userId = if(this.contains(columns.userIdColumn)) this.getLong(columns.userIdColumn) else null;

        val sourceId = TrackingSource.fromCode(this.getInt(columns.sourceIdColumn));
        // A code that TransactionType.fromCode does not recognise yields null, and the !! then
        // throws, so reading needs a known activity code.
        val activityId = TransactionType.fromCode(this.getInt(columns.activityIdColumn))!!;

        val createdAt = readString(this, columns.createdAtColumn)

        val updatedAt = readString(this, columns.updatedAtColumn)

        // Unlike the two fields above, this one has no epoch-millis fallback and is read only as a
        // string.
        val lastFetchedAt = this.readOptionalFromDocument(columns.lastFetchedAtColumn, this::getString);

        return TrackingStatus(
                userId,
                sourceId,
                activityId,
                createdAt,
                updatedAt,
                lastFetchedAt
        );
    }

    override val entityType: String get() {
        return tableName;
    }


    /**
     * Holds the document keys shared by setEntity and toEntity. Renaming one changes which field
     * existing documents are read from.
     */
    class Columns {
        val idColumn = "_ID";
        val userIdColumn = "USER_ID";
        val sourceIdColumn = "SOURCE_ID";
        val activityIdColumn = "ACTIVITY_ID";
        val createdAtColumn = "CREATED_AT";
        val updatedAtColumn = "UPDATED_AT";
        val lastFetchedAtColumn = "LAST_FETCHED_AT";
    }

    private val tableName = "TrackingStatus";

    private val columns = Columns();
}
