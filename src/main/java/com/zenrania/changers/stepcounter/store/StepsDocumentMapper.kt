/*
 * Converts StepsData to and from a Couchbase Lite document, with each key made by lower-casing a
 * StepsField name under the default locale, for example ACTIVE_TIME_MS becomes active_time_ms. The
 * date is written and read in UTC, so a stored day comes back as the same LocalDate.
 */
package com.zenrania.changers.stepcounter.store

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.service.stepcounter.StepsData
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class StepsDocumentMapper(database: Database) : CouchbaseRepository<StepsData>(database) {
    private val documentType = "StepsData"

    override fun MutableDocument.setEntity(entity: StepsData): MutableDocument {
        return apply {
            // Stores the date as the milliseconds at 00:00 UTC of that day, which toEntity turns
            // back into the same date.
            setLong(StepsField.DATE.keyName(), entity.date.toDateTimeAtStartOfDay(DateTimeZone.UTC).millis)
            setFloat(StepsField.STEPS.keyName(), entity.steps)
            setFloat(StepsField.SENSOR_READ.keyName(), entity.sensorRead)
            setBoolean(StepsField.IS_DIRTY.keyName(), entity.isDirtyFlag)
            setLong(StepsField.LAST_READ_MS.keyName(), entity.lastReadMillis)
            setLong(StepsField.ACTIVE_TIME_MS.keyName(), entity.activeMillis)
        }
    }

    /**
     * The last-read and active-time values are nullable reads that default to 0 when null.
     */
    override fun Document.toEntity(): StepsData {
        return StepsData(
            DateTime(getLong(StepsField.DATE.keyName()), DateTimeZone.UTC).toLocalDate(),
            getFloat(StepsField.STEPS.keyName()),
            getFloat(StepsField.SENSOR_READ.keyName()),
            getBoolean(StepsField.IS_DIRTY.keyName()),
            readOptionalFromDocument(StepsField.LAST_READ_MS.keyName(), this::getLong) ?: 0,
            readOptionalFromDocument(StepsField.ACTIVE_TIME_MS.keyName(), this::getLong) ?: 0
        )
    }

    override val entityType get() = documentType

    enum class StepsField {
        DATE, STEPS, SENSOR_READ, IS_DIRTY, LAST_READ_MS, ACTIVE_TIME_MS;

        /**
         * The lower-cased result of this call is the actual stored key, so changing the casing or
         * the locale changes which documents are found.
         */
        fun keyName() = name.lowercase(Locale.getDefault())
    }
}
