/*
 * Declares the Room database with one EventEntity table at schema version 1, exposing an EventDao
 * for stored events and a SqlQueryDao for raw SQL.
 */
package de.solvaren.tracker.internal.persistence.database

import androidx.room.RoomDatabase
import de.solvaren.tracker.sdk.storage.dao.EventDao
import de.solvaren.tracker.sdk.storage.dao.SqlQueryDao
import de.solvaren.tracker.store.entity.EventEntity

@androidx.room.Database(entities = [EventEntity::class], version = 1)
abstract class Database : RoomDatabase() {
    abstract fun getEventDao(): EventDao

    abstract fun getSqlQueryDao(): SqlQueryDao
}
