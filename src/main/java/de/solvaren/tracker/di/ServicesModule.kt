/*
 * Builds the location and motion services for the graph. The Play services clients for activity
 * recognition, fused location and geofencing come straight from the Application. The triggers and
 * AccelerationTracker are configured from SyncConfig values and share the single SyncedClock
 * singleton. It also exposes the Settings passed to the constructor, so the holder's settings
 * become injectable.
 */
package de.solvaren.tracker.di

import android.app.Application
import android.hardware.SensorManager
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.Settings
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.controller.common.SyncConfig.INSTANCE as SyncConfig
import de.solvaren.tracker.events.level.StateMachineFactory
import de.solvaren.tracker.events.throttle.RateLimiter
import de.solvaren.tracker.accelerometer.AccelerationTracker
import de.solvaren.tracker.standby.StepWindowTrigger
import de.solvaren.tracker.standby.WaypointClusterTrigger
import de.solvaren.tracker.store.repository.EventRepository
import javax.inject.Singleton

@Module
class ServicesModule (private val settings: Settings) {

    @Provides
    @Singleton
    fun provideActivityRecognitionClient(application: Application): ActivityRecognitionClient {
        return ActivityRecognition.getClient(application)
    }

    @Provides
    @Singleton
    fun getSettings(): Settings {
        return settings
    }

    @Provides
    @Singleton
    fun provideTimeWindowTracker(timeController: SyncedClock): WaypointClusterTrigger {
        // maxEvents is widened with toLong for the third constructor argument, while idleTimeout
        // is passed as it stands.
        return WaypointClusterTrigger(timeController, SyncConfig.idleTimeout, SyncConfig.maxEvents.toLong())
    }

    @Provides
    @Singleton
    fun provideSensorSampler(
        sensorManager: SensorManager,
        eventDownsampling: RateLimiter,
        eventRepository: EventRepository,
        timeController: SyncedClock,
        contextProvider: ContextProvider
    ): AccelerationTracker {

        // Dividing by the reciprocal equals retryCount times maxQueueSize in floating point, which
        // is then truncated toward zero. For example, retryCount 5 and maxQueueSize 4 give 5 /
        // 0.25 = 20. A zero maxQueueSize makes the divisor infinite and the result 0, and toInt
        // clamps a result beyond Int range.
        val samplesPerWindow = (SyncConfig.retryCount / (1.0 / SyncConfig.maxQueueSize)).toInt()
        return AccelerationTracker(sensorManager, eventDownsampling, eventRepository, timeController, samplesPerWindow, contextProvider)
    }

    @Provides
    @Singleton
    fun provideFusedLocationClient(application: Application): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(application)
    }

    @Provides
    @Singleton
    fun provideIdleMonitor(): StateMachineFactory {
        return StateMachineFactory()
    }

    @Provides
    @Singleton
    fun provideTimeRangeTracker(timeController: SyncedClock): StepWindowTrigger {
        // Unlike the WaypointClusterTrigger provider, this one passes uploadInterval and batchSize
        // without conversion.
        return StepWindowTrigger(timeController, SyncConfig.uploadInterval, SyncConfig.batchSize)
    }

    @Provides
    @Singleton
    fun provideGeofencingClient(application: Application): GeofencingClient {
        return LocationServices.getGeofencingClient(application)
    }

}
