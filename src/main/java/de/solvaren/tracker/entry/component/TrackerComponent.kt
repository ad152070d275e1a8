package de.solvaren.tracker.entry.component

/**
 * Entry to the component the Dagger compiler generates for [Tracker] (DaggerTracker).
 */
object TrackerComponent {
    @JvmStatic
    fun builder(): DaggerTracker.Builder = DaggerTracker.builder()
}
