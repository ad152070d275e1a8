/*
 * Gives Room access to the event table. It reads the oldest events up to a cut-off time in pages,
 * inserts events one at a time or in bulk, deletes given rows and clears the table.
 */
package de.solvaren.tracker.sdk.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import de.solvaren.tracker.store.entity.EventEntity

@Dao
interface EventDao {

    /**
     * The oldest events tracked at or before [untilMs], at most [limit] of them.
     */
    @Query("SELECT * FROM event WHERE tracked_at_ms <= :untilMs ORDER BY tracked_at_ms ASC, id ASC LIMIT :limit")
    suspend fun getEvents(untilMs: Long, limit: Int): List<EventEntity>

    @Insert
    suspend fun insert(event: EventEntity)

    @Insert
    suspend fun insertAll(events: List<EventEntity>)

    /**
     * Room matches the given rows by primary key and returns how many were removed.
     */
    @Delete
    suspend fun delete(events: List<EventEntity>): Int

    @Query("DELETE FROM event")
    suspend fun deleteAll()
}
