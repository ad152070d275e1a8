/*
 * Supplies sensor-side singletons: a location service receiver, an event dispatcher whose sink is
 * a NullEventSink, and the SyncedClock that ServicesModule's providers take as their time source.
 */
package de.solvaren.tracker.di

import dagger.Module
import dagger.Provides
import de.solvaren.tracker.Settings
import de.solvaren.tracker.callback.EventDispatcher
import de.solvaren.tracker.callback.NullEventSink
import de.solvaren.tracker.clock.SyncedClock
import de.solvaren.tracker.controller.common.clock.SystemClockSource
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver
import javax.inject.Singleton

@Module
class SensorModule (private val settings: Settings) {

        @Provides
        @Singleton
        fun provideLocationServiceReceiver(): LocationServiceReceiver {
            return LocationServiceReceiver()
        }


        @Provides
        @Singleton
        fun provideActivityDetector(): EventDispatcher {
            return EventDispatcher(NullEventSink())
        }


        @Provides
        @Singleton
        fun provideClock(): SyncedClock {
            // Wraps the shared SystemClockSource instance, so every consumer reads time through
            // this one clock.
            return SyncedClock(SystemClockSource.getInstance())
        }

}
