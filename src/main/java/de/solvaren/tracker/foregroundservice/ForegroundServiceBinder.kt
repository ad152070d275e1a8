package de.solvaren.tracker.foregroundservice

/**
 * The binder a [ForegroundService] returns from onBind; it hands out the service itself.
 */
interface ForegroundServiceBinder {

    val service: ForegroundService
}
