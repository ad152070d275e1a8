/*
 * Maps a stored event to a Room row holding its type name, capture time in milliseconds and
 * serialized payload, with an index on the time column.
 */
package de.solvaren.tracker.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "event",
    indices = [
        Index(
            value = ["tracked_at_ms"],
            name = "index_tracked_at_ms"
        )
    ]
)
/**
 * id defaults to 0 so that Room's autoGenerate assigns a new key when the row is inserted.
 */
data class EventEntity(
    @ColumnInfo(name = "type")
    var type: String,
    @ColumnInfo(name = "tracked_at_ms")
    var trackedAtMs: Long,
    @ColumnInfo(name = "payload")
    var payload: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
)
