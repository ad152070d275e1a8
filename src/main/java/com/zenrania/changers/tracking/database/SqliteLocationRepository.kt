/*
 * Stores LocationRecord objects in one SQLite table reached through the supplied open helper, with
 * each Location field in its own column. Every write goes through upsertLocation, which uses
 * replace: a record whose id matches a row overwrites that row, and a record with no id gets a new
 * row id. Every read goes through readLocation, which rebuilds a Location from one cursor row. The
 * table and column names and the create statement live in the companion object. The helper must
 * run createTableSql before any call here can find the table.
 */
package com.zenrania.changers.tracking.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.location.Location
import android.os.Build
import com.zenrania.changers.domain.repository.EntityRepository

class SqliteLocationRepository(private val sqliteHelper: SQLiteOpenHelper) : EntityRepository<LocationRecord> {

    /**
     * Looks up every column by name, so the cursor must hold all table columns, as the unprojected
     * queries in findAll and findById do. The stored provider becomes the Location constructor
     * argument and the row id becomes the record id.
     */
    private fun readLocation(cursor: Cursor): LocationRecord {
        val id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
        val provider = cursor.getString(cursor.getColumnIndex(COLUMN_PROVIDER))
        val location = Location(provider).apply {
            accuracy = cursor.getFloat(cursor.getColumnIndex(COLUMN_ACCURACY))
            altitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_ALTITUDE))
            bearing = cursor.getFloat(cursor.getColumnIndex(COLUMN_BEARING))
            latitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE))
            longitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE))
            speed = cursor.getFloat(cursor.getColumnIndex(COLUMN_SPEED))
            time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME))

            // These setters exist only from API 26, so on older devices the stored accuracy
            // columns are not read and the Location keeps its default values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bearingAccuracyDegrees = cursor.getFloat(cursor.getColumnIndex(COLUMN_BEARING_ACCURACY))
                speedAccuracyMetersPerSecond = cursor.getFloat(cursor.getColumnIndex(COLUMN_SPEED_ACCURACY))
                verticalAccuracyMeters = cursor.getFloat(cursor.getColumnIndex(COLUMN_VERTICAL_ACCURACY))
            }
        }
        return LocationRecord(id, location)
    }

    /**
     * Returns the row id from replace, or -1 if the write failed. A null entity id is stored as
     * NULL in the integer primary key, and SQLite then picks a new rowid. For example, writing a
     * record with id 7 twice leaves one row 7 that holds the second values.
     */
    private fun upsertLocation(database: SQLiteDatabase, entity: LocationRecord): Long {
        val values = ContentValues().apply {
            put(COLUMN_ID, entity.id)
            val location = entity.location
            put(COLUMN_ACCURACY, location.accuracy)
            put(COLUMN_ALTITUDE, location.altitude)
            put(COLUMN_BEARING, location.bearing)
            put(COLUMN_LATITUDE, location.latitude)
            put(COLUMN_LONGITUDE, location.longitude)
            put(COLUMN_PROVIDER, location.provider)
            put(COLUMN_SPEED, location.speed)
            put(COLUMN_TIME, location.time)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                put(COLUMN_BEARING_ACCURACY, location.bearingAccuracyDegrees)
                put(COLUMN_SPEED_ACCURACY, location.speedAccuracyMetersPerSecond)
                put(COLUMN_VERTICAL_ACCURACY, location.verticalAccuracyMeters)
            } else {
                // Below API 26 the accuracy getters are unavailable, so these columns are filled
                // with 0 rather than left out.
                put(COLUMN_BEARING_ACCURACY, 0f)
                put(COLUMN_SPEED_ACCURACY, 0f)
                put(COLUMN_VERTICAL_ACCURACY, 0f)
            }
        }
        return database.replace(TABLE_NAME, null, values)
    }

    /**
     * The id is bound as a string argument, and an id with no matching row deletes nothing.
     */
    override fun deleteById(id: Long) {
        val database = sqliteHelper.writableDatabase
        val whereClause = "$COLUMN_ID=?"
        val whereValues = arrayOf(id.toString())
        database.delete(TABLE_NAME, whereClause, whereValues)
    }

    /**
     * Each record is written on its own with no surrounding transaction. The returned ids follow
     * the collection's iteration order, and an empty collection gives an empty list.
     */
    override fun insertAll(entities: Collection<LocationRecord>): List<Long> {
        val database = sqliteHelper.writableDatabase
        val ids = mutableListOf<Long>()
        entities.forEach {
            ids += upsertLocation(database, it)
        }
        return ids
    }

    /**
     * A null where clause removes every row but keeps the table.
     */
    override fun clear() {
        val database = sqliteHelper.writableDatabase
        database.delete(TABLE_NAME, null, null)
    }

    override fun insert(entity: LocationRecord): Long {
        val db = sqliteHelper.writableDatabase
        return upsertLocation(db, entity)
    }

    /**
     * Reads all rows in no set order and copies each one into a record before the trailing close
     * releases the cursor. An empty table gives an empty list.
     */
    override fun findAll(): List<LocationRecord> {
        val locations = mutableListOf<LocationRecord>()
        val database = sqliteHelper.readableDatabase

        database.query(
            TABLE_NAME, null, null, null, null, null, null
        ).also { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    locations += readLocation(cursor)
                } while (cursor.moveToNext())
            }
        }.close()
        return locations
    }

    /**
     * Returns null when no row matches; since _id is the primary key, at most one row can match.
     */
    override fun findById(id: Long): LocationRecord? {
        var location: LocationRecord? = null
        val database = sqliteHelper.readableDatabase
        val whereClause = "$COLUMN_ID=?"
        val whereValues = arrayOf(id.toString())
        val cursor = database.query(TABLE_NAME, null, whereClause, whereValues, null, null, null)
        if (cursor.moveToFirst()) {
            location = readLocation(cursor)
        }
        cursor.close()
        return location
    }

    companion object {
        private const val TABLE_NAME = "locations_database"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_ACCURACY = "accuracy"
        private const val COLUMN_ALTITUDE = "altitude"
        private const val COLUMN_BEARING = "bearing"
        private const val COLUMN_BEARING_ACCURACY = "bearing_accuracy"
        private const val COLUMN_LATITUDE = "latitude"
        private const val COLUMN_LONGITUDE = "longitude"
        private const val COLUMN_PROVIDER = "provider"
        private const val COLUMN_SPEED = "speed"
        private const val COLUMN_SPEED_ACCURACY = "speed_accuracy"
        private const val COLUMN_TIME = "time"
        private const val COLUMN_VERTICAL_ACCURACY = "vertical_accuracy"

        /**
         * trimMargin strips the leading whitespace and the pipe from each line, which gives the
         * statement the helper runs when the database is first created.
         */
        private val CREATE_TABLE_SQL = """create table $TABLE_NAME(
            |$COLUMN_ID integer primary key,
            |$COLUMN_ACCURACY real,
            |$COLUMN_ALTITUDE real,
            |$COLUMN_BEARING real,
            |$COLUMN_BEARING_ACCURACY real,
            |$COLUMN_LATITUDE real,
            |$COLUMN_LONGITUDE real,
            |$COLUMN_PROVIDER text,
            |$COLUMN_SPEED real,
            |$COLUMN_SPEED_ACCURACY real,
            |$COLUMN_TIME integer,
            |$COLUMN_VERTICAL_ACCURACY real
            |)""".trimMargin()

        /**
         * These are public read-only views of the private names, used outside this class; for
         * example, the database helper reads createTableSql.
         */
        val tableName: String
            get() = TABLE_NAME
        val columnId: String
            get() = COLUMN_ID
        val columnAccuracy: String
            get() = COLUMN_ACCURACY
        val columnAltitude: String
            get() = COLUMN_ALTITUDE
        val columnBearing: String
            get() = COLUMN_BEARING
        val columnBearingAccuracy: String
            get() = COLUMN_BEARING_ACCURACY
        val columnLatitude: String
            get() = COLUMN_LATITUDE
        val columnLongitude: String
            get() = COLUMN_LONGITUDE
        val columnProvider: String
            get() = COLUMN_PROVIDER
        val columnSpeed: String
            get() = COLUMN_SPEED
        val columnSpeedAccuracy: String
            get() = COLUMN_SPEED_ACCURACY
        val columnTime: String
            get() = COLUMN_TIME
        val columnVerticalAccuracy: String
            get() = COLUMN_VERTICAL_ACCURACY
        val createTableSql: String
            get() = CREATE_TABLE_SQL
    }
}
