package de.solvaren.tracker.sdk.storage.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Runs statements Room has no annotation for, such as VACUUM.
 */
@Dao
interface SqlQueryDao {

    @RawQuery
    suspend fun rawQuery(query: SupportSQLiteQuery): Int
}
