/*
 * Builds and holds the single Room database for the tracker, optionally encrypted through a
 * SQLCipher SupportFactory whose key comes from SecretsManager. The database is built lazily, but
 * the two DAO fields read it during construction, so it is opened as soon as the manager is
 * created. Callers get the event DAO, can delete all events, and can run VACUUM, which happens
 * only once the database file has reached the size threshold. When no key exists yet, a new key is
 * created and the existing file is deleted before the database is opened.
 */
package de.solvaren.tracker.internal.persistence.database

import android.app.Application
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import de.solvaren.tracker.device.SecretsManager
import de.solvaren.tracker.persistence.getTrackerDatabasePath
import de.solvaren.tracker.sdk.storage.dao.EventDao
import de.solvaren.tracker.sdk.storage.dao.SqlQueryDao
import javax.inject.Inject
import javax.inject.Singleton
import net.sqlcipher.database.SupportFactory

@Singleton
class DatabaseManager @Inject constructor(
    private val application: Application,
    private val builder: RoomDatabase.Builder<Database>,
    private val secretsManager: SecretsManager,
    private val encrypted: Boolean
) {

    private val databaseFileName = application.getTrackerDatabasePath()

    private val database: Database by lazy {
        val factory = SupportFactory(loadKey())
        // When Room creates a schema in a new file, each file listed in databaseNames is removed
        // with deleteDatabase.
        val roomBuilder = builder.addCallback(object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                deleteDatabases()
            }
        })
        // The SQLCipher factory is used only in encrypted mode; otherwise Room keeps its default
        // open helper.
        if (isEncrypted()) {
            roomBuilder.openHelperFactory(factory)
        }
        // If the stored version differs and no migration is given, Room drops and recreates the
        // tables, so existing events are lost.
        val builtDatabase = roomBuilder
            .fallbackToDestructiveMigration()
            .build()

        builtDatabase
    }
    /**
     * Initializing these here forces the lazy database to be built, and the key to be loaded,
     * during construction.
     */
    private val sqlQueryDao: SqlQueryDao = database.getSqlQueryDao()
    private val eventDao: EventDao = database.getEventDao()

    private fun deleteDatabases() {
        for (databaseName in databaseNames) {
            application.deleteDatabase(databaseName)
        }
    }

    /**
     * A missing file counts as not oversized. Because the check uses >=, a file of exactly
     * 104857600 bytes counts as oversized.
     */
    private fun isOversized(): Boolean {
        val databasePath = application.getDatabasePath(databaseFileName)
        if (!databasePath.exists()) {
            return false
        }
        val size = databasePath.length()
        // 100 MB
        return size >= 104857600L
    }

    fun isEncrypted(): Boolean {
        return encrypted
    }

    /**
     * Returns null in unencrypted mode; otherwise returns the stored key, creating one first if
     * none exists.
     */
    private fun loadKey(): ByteArray? {
        if (!isEncrypted()) {
            return null
        }
        var result = secretsManager.getKey()
        if (result == null) {
            secretsManager.createKey()
            // The file is deleted right after a new key is created, so the new key opens a fresh
            // file rather than an existing one.
            application.deleteDatabase(databaseFileName)
            result = secretsManager.getKey()
        }

        return result
    }

    suspend fun clearEvents() {
        database.getEventDao().deleteAll()
    }

    /**
     * VACUUM rebuilds the file to reclaim free pages. It runs only when isOversized is true, so
     * smaller files are left untouched.
     */
    suspend fun vacuum() {
        if (!isOversized()) {
            return
        }
        val query = SimpleSQLiteQuery("VACUUM")
        database.getSqlQueryDao().rawQuery(query)
    }

    fun getEventDao(): EventDao {
        return eventDao
    }

    companion object {
        private val databaseNames = listOf("solvaren_tracker.db")
    }
}
