/*
 * Maps a Journey to and from a Couchbase Lite document, with one key per field. setEntity writes
 * each value into a MutableDocument under the keys in the companion object. toEntity reads the
 * same keys back to rebuild the Journey, so both methods must use matching keys and value types.
 */
package com.zenrania.changers.data.couchbase.journey

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.tracking.Journey
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument

class JourneyDao(couchbase: Database) : CouchbaseRepository<Journey>(couchbase) {

    companion object {
        const val ID_KEY = "ID"

        const val ACTIVITY_KEY = "ACTIVITY"
        const val DISTANCE_KEY = "DISTANCE"
        const val START_TIME_KEY = "START_TIME"
        const val END_TIME_KEY = "END_TIME"
        const val DURATION_KEY = "DURATION"
        const val START_LOCATION_KEY = "START_LOCATION"
        const val STOP_LOCATION_KEY= "STOP_LOCATION"
        const val AVG_SPEED_KEY = "AVG_SPEED"
    }

    private val tableName = "Journey"

    override fun MutableDocument.setEntity(entity: Journey): MutableDocument {
        // The id key is written only when the journey already has an id. A new journey leaves the
        // key unwritten.
        entity.id?.let { setLong(ID_KEY, it) }
        // Activity is stored as its integer code. toEntity turns that code back into a
        // TransactionType.
        setInt(ACTIVITY_KEY, entity.activity.code)
        this.setDistanceOnDocument(
                DISTANCE_KEY, entity.distance)
        setLong(START_TIME_KEY, entity.startTime)
        setLong(END_TIME_KEY, entity.endTime)
        setLong(DURATION_KEY, entity.duration)
        this.setLocation(
                START_LOCATION_KEY, entity.startLocation)
        this.setLocation(
                STOP_LOCATION_KEY, entity.stopLocation)
        this.setSpeed(
                AVG_SPEED_KEY, entity.avgSpeed)
        return this
    }

    /**
     * The !! assertions throw if the document has no valid activity code, or if the distance,
     * either location or the speed cannot be read back.
     */
    override fun Document.toEntity(): Journey =
            Journey(
                    readOptionalFromDocument(ID_KEY, this::getLong),

                    TransactionType.fromCode(getInt(ACTIVITY_KEY))!!,
                    this.getDistanceFromDocument(DISTANCE_KEY)!!,
                    getLong(START_TIME_KEY),
                    getLong(END_TIME_KEY),
                    getLong(DURATION_KEY),
                    this.getLocation(START_LOCATION_KEY)!!,
                    this.getLocation(STOP_LOCATION_KEY)!!,
                    this.getSpeed(AVG_SPEED_KEY)!!
            )

    /**
     * entityType reports the fixed name held in tableName.
     */
    override val entityType get() = tableName
}
