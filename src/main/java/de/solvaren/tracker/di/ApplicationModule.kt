/*
 * Supplies app-wide singletons to the Dagger graph, mostly built from the Application handed to
 * the constructor. The Room builder made here is passed, together with a SecretsManager, into the
 * DatabaseManager provider. The remaining providers wrap platform services and helper classes.
 * Being @Singleton, each object is created at most once per component and then shared by every
 * injection site.
 */
package de.solvaren.tracker.di

import android.app.Application
import android.content.pm.PackageManager
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.work.WorkManager
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.crypto.CryptoConstants
import de.solvaren.tracker.crypto.KeyStoreManager
import de.solvaren.tracker.crypto.StringCipher
import de.solvaren.tracker.internal.commons.identity.DeviceIdentity
import de.solvaren.tracker.internal.commons.identity.DeviceIdentityImpl
import de.solvaren.tracker.internal.commons.identity.IdGenerator
import de.solvaren.tracker.internal.persistence.database.Database
import de.solvaren.tracker.internal.persistence.database.DatabaseManager
import de.solvaren.tracker.json.JsonConverter
import de.solvaren.tracker.persistence.getTrackerDatabasePath
import de.solvaren.tracker.preferences.TrackingPreferences
import de.solvaren.tracker.device.SecretsManager
import de.solvaren.tracker.settings.TrackerState
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

@Module
class ApplicationModule (private val application: Application)
 {

     /**
      * Puts the constructor's Application into the graph so the other providers here, which take
      * it as a parameter, can receive it.
      */
     @Provides
     @Singleton
     fun getApplication(): Application {
         return application
     }


    @Provides
    @Singleton
    fun provideDatabaseBuilder(application: Application): RoomDatabase.Builder<Database> {
        // The database file sits in the app's no-backup files directory, so it is left out of
        // automatic backup.
        val path = application.getTrackerDatabasePath()

        // Returned unbuilt; provideDatabase receives this same singleton builder and hands it to
        // DatabaseManager.
        return Room.databaseBuilder(application, Database::class.java, path)
    }

    @Provides
    @Singleton
    fun provideDeviceIdentity(
        application: Application, packageManager: PackageManager, session: TrackerState,
        idGenerator: IdGenerator
    ): DeviceIdentity {
        return DeviceIdentityImpl(application, packageManager, session, idGenerator)
    }


        @Provides
        @Singleton
        fun provideDatabase(
            application: Application,
            builder: RoomDatabase.Builder<Database>,
            secretsManager: SecretsManager
        ): DatabaseManager {
            return DatabaseManager(application, builder, secretsManager, true)
        }

        @Provides
        @Singleton
        fun provideEncryptionHelper(): StringCipher {
            return StringCipher(CryptoConstants.DEFAULT_TRANSFORMATION)
        }

        @Provides
        @Singleton
        fun provideKeyValueStore(application: Application): KeyStoreManager {
            return KeyStoreManager(application)
        }

        @Provides
        @Singleton
        fun provideWorkManager(application: Application): WorkManager {
            return WorkManager.getInstance(application)
        }

        @Provides
        @Singleton
        fun provideEventBus(): EventBus {
            // Both switches are off, so posting an event that has no subscriber neither logs a
            // message nor posts a NoSubscriberEvent.
            return EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build()
        }

        @Provides
        @Singleton
        fun provideUuidProvider(): JsonConverter {
            return JsonConverter()
        }

         @Provides
         @Singleton
         fun provideSession(): TrackerState {
             return TrackingPreferences(application)
         }

}
