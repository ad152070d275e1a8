/*
 * Supplies Dagger with the upload API and with platform services taken from the Application. The
 * API and the settings client provider are singletons, built once per component. The
 * system-service and package manager providers carry no scope, so each injection asks the
 * Application again.
 */
package de.solvaren.tracker.di

import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.device.SettingsClientProvider
import de.solvaren.tracker.internal.network.EventBatchApi
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Module
internal class ProcessingModule {

    /**
     * The upload host is read from the system property [BASE_URL_PROPERTY], so it can be pointed
     * at another server; without it the default host is used.
     */
    @Provides
    @Singleton
    fun provideEventBatchApi(client: OkHttpClient): EventBatchApi {
        // Retrofit requires the base URL to end in a slash. System.getProperty falls back to the
        // default only when the property is unset.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
            .client(client)
            .build()
            .create(EventBatchApi::class.java)
    }

    @Provides
    fun providePackageManager(application: Application): PackageManager {
        return application.packageManager
    }

    @Provides
    fun provideSensorManager(application: Application): SensorManager {
        return application.getSystemService(SensorManager::class.java)
    }

    @Provides
    fun provideNotificationManager(application: Application): NotificationManager {
        return application.getSystemService(NotificationManager::class.java)
    }

    @Provides
    fun provideLocationManager(application: Application): LocationManager {
        return application.getSystemService(LocationManager::class.java)
    }

    @Provides
    fun providePowerManager(application: Application): PowerManager {
        return application.getSystemService(PowerManager::class.java)
    }

    @Provides
    fun provideConnectivityManager(application: Application): ConnectivityManager {
        return application.getSystemService(ConnectivityManager::class.java)
    }

    /**
     * Scoped as a singleton, unlike the system services above, so every injection shares one
     * SettingsClientProvider.
     */
    @Provides
    @Singleton
    fun provideSettingsClientProvider(): SettingsClientProvider {
        return SettingsClientProvider()
    }

    /**
     * Because the API is a singleton, the property is read only when it is first built, and
     * setting it after that does not change the host.
     */
    companion object {
        const val BASE_URL_PROPERTY = "solvaren.tracker.baseUrl"
        const val DEFAULT_BASE_URL = "https://tracker.example/"
    }
}
