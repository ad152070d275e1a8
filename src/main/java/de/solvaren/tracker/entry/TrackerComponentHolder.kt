/*
 * Keeps the single Dagger-built Tracker for the process. initialize assembles the component from
 * the five modules once, and getTracker throws IllegalStateException until that has happened.
 */
package de.solvaren.tracker.entry

import android.app.Application
import de.solvaren.tracker.Settings
import de.solvaren.tracker.di.ApplicationModule
import de.solvaren.tracker.di.LoggingModule
import de.solvaren.tracker.di.ProcessingModule
import de.solvaren.tracker.di.SensorModule
import de.solvaren.tracker.di.ServicesModule
import de.solvaren.tracker.entry.component.Tracker
import de.solvaren.tracker.entry.component.TrackerComponent

internal object TrackerComponentHolder {

    private var initialized: Boolean = false
    private var tracker: Tracker? = null

    @JvmStatic
    fun getTracker(): Tracker {
        return tracker ?: throw IllegalStateException("Tracker must be initialized using SolvaRen.with() method.")
    }

    @JvmStatic
    fun initialize(application: Application, settings: Settings) {
        // Later calls return at once, so a different Application or Settings passed afterwards is
        // ignored.
        if (initialized)
            return

        tracker = TrackerComponent.builder()
            .applicationModule(ApplicationModule(application))
            .servicesModule(ServicesModule(settings))
            .sensorModule(SensorModule(settings))
            .processingModule(ProcessingModule())
            .loggingModule(LoggingModule())
            .build()
        // Set only after build returns, so if building throws, the next initialize call tries
        // again.
        initialized = true
    }
}
