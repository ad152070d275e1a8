/*
 * Declares the Dagger component whose graph joins the six modules listed in its annotation, with
 * singleton-scoped bindings living once per built component. Each inject method takes one kind of
 * object the platform constructs itself, such as a receiver, the foreground service or a worker.
 * It fills that object's injected members from the graph, since these classes cannot take
 * constructor injection.
 */
package de.solvaren.tracker.entry.component

import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.di.ApplicationModule
import de.solvaren.tracker.di.LoggingModule
import de.solvaren.tracker.di.ProcessingModule
import de.solvaren.tracker.di.ReceiverModule
import de.solvaren.tracker.di.SensorModule
import de.solvaren.tracker.di.ServicesModule
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver
import de.solvaren.tracker.internal.services.state.StateForegroundService
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver
import de.solvaren.tracker.internal.work.BatteryCheckerWorker
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorker
import de.solvaren.tracker.internal.work.InitialTransmitterWorker
import de.solvaren.tracker.internal.work.TrackerCheckerWorker
import dagger.Component
import javax.inject.Singleton

/**
 * The SDK's object graph. The classes the system creates (receivers, service, workers) and the
 * SolvaRen facade get their fields from it through [TrackerComponentHolder.getTracker].
 */
@Singleton
@Component(
    modules = [
        ApplicationModule::class,
        ServicesModule::class,
        SensorModule::class,
        ProcessingModule::class,
        LoggingModule::class,
        ReceiverModule::class
    ]
)
internal interface Tracker {
    /**
     * The facade is filled from the same graph, so it shares the singleton instances that the
     * receivers, the service and the workers get.
     */
    fun inject(solvaRen: SolvaRen)
    fun inject(receiver: BootAppUpdateReceiver)
    fun inject(receiver: LocationServiceReceiver)
    fun inject(service: StateForegroundService)
    fun inject(receiver: ActivityTransitionReceiver)
    fun inject(receiver: GeofenceScannerReceiver)
    /**
     * Workers are listed one by one because Dagger picks the inject overload by the exact static
     * type of its argument.
     */
    fun inject(worker: InitialTransmitterWorker)
    fun inject(worker: EventBatchTransmitterWorker)
    fun inject(worker: TrackerCheckerWorker)
    fun inject(worker: BatteryCheckerWorker)
}
