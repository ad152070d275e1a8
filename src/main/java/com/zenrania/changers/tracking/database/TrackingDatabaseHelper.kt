/*
 * Opens the tracking SQLite database at schema version 1 and builds its schema by replaying
 * upgrades from version 0, the step where the location table is created.
 */
package com.zenrania.changers.tracking.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class TrackingDatabaseHelper(context: Context) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
) {
    private val appContext: Context = context

    companion object {
        private const val DATABASE_NAME = "trackingdb.sqlite"
        val databaseName: String
            get() = DATABASE_NAME

        private const val DATABASE_VERSION = 1
        val databaseVersion: Int
            get() = DATABASE_VERSION
    }

    val context: Context
        get() = appContext

    private fun createTables(database: SQLiteDatabase?) {
        database?.execSQL(
            SqliteLocationRepository.createTableSql
        )
    }

    override fun onCreate(database: SQLiteDatabase?) {
        // A fresh database is treated as version 0, so creation takes the same step-by-step path
        // as an upgrade.
        onUpgrade(database, 0, DATABASE_VERSION)
    }

    // Migrates one version at a time until the current schema version is reached.
    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (oldVersion == DATABASE_VERSION) {
            return
        }

        // Version 0 means no tables exist yet. For example, onCreate passes 0, the tables are
        // created, and the recursive call with 1 then hits the return above.
        if (oldVersion == 0) {
            createTables(database)
        }

        onUpgrade(database, oldVersion + 1, newVersion)
    }
}
