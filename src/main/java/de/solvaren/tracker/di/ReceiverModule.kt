package de.solvaren.tracker.di

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver
import javax.inject.Named
import javax.inject.Singleton

/**
 * Provides intents for system-wide BroadcastReceivers.
 *
 */
@Module
class ReceiverModule {

    /**
     * @param application The application's [Application] instance.
     * @return The pending intent for the activity change receiver.
     */
    @Provides
    @Singleton
    @Named("ActivityTransition")
    fun provideActivityTransitionIntent(application: Application): PendingIntent {
        val intent = Intent(application, ActivityTransitionReceiver::class.java)
        intent.action = "de.solvaren.tracker.action.ACTIVITY_TRANSITION"
        // Both intents in this module use request code 0. They stay distinct PendingIntents only
        // because their target class and action differ. FLAG_UPDATE_CURRENT keeps the existing
        // token and replaces its extras.
        return PendingIntent.getBroadcast(
            application, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    /**
     * @param application The application's [Application] instance.
     * @return The pending intent for the geofence receiver.
     */
    @Provides
    @Named("AddGeoFence")
    fun provideGeofenceIntent(application: Application): PendingIntent {
        val intent = Intent(application, GeofenceScannerReceiver::class.java)
        intent.action = "de.solvaren.tracker.action.GEOFENCE_TRIGGERED"

        // This provider is not scoped, so each injection calls getBroadcast again. The system
        // returns a matching token for the same intent and request code, so geofences registered
        // with one instance can be removed with another.
        return PendingIntent.getBroadcast(
            application, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /**
     * @return The intent filter for battery status changes.
     */
    @Provides
    @Singleton
    @Named("BatteryChange")
    fun provideBatteryChangeFilter(): IntentFilter {
        // ACTION_BATTERY_CHANGED is sticky, so registering with this filter returns the last
        // battery status at once.
        return IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    }


}
