package de.solvaren.tracker.persistence

import android.app.Application
import java.io.File

/**
 * @return The path to an app-specific directory on internal storage to store the internal database.
 */
internal fun Application.getTrackerDatabasePath() = (noBackupFilesDir.absolutePath + File.separator + "de.solvaren.tracker.db")
