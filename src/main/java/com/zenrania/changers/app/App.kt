/*
 * Sets up the app's process-wide services when the process starts and keeps the shared handles in
 * companion-object statics that the rest of the app reads through getters. `onCreate` runs the
 * setup steps in a fixed order that later steps depend on. The context is stored before anything
 * reads it, and preferences are loaded before the device id and analytics use them. Couchbase
 * opens before the crash-reporting profile lookup, and the notification channels exist before the
 * tracker's ongoing notification is posted. Unit preferences are read through use cases whose
 * listeners write into the companion fields, so the defaults apply until those callbacks run.
 */
package com.zenrania.changers.app

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationCompat
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.applanga.android.Applanga
import com.applanga.android.ApplangaApplication
import com.zenrania.changers.R
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.analytics.BaseAnalyticsTracker
import com.zenrania.changers.analytics.FirebaseAnalyticsTracker
import com.zenrania.changers.googlefit.SolvaRenManager
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.logout.SessionReset
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastFailureTimeTable
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.couchbase.LastSyncTimeStore
import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.data.repository.settings.DistanceUnitPrefsRepository
import com.zenrania.changers.data.repository.settings.WeightUnitPrefsRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.DistanceUnit
import com.zenrania.changers.domain.model.shared.WeightUnit
import com.zenrania.changers.domain.usecase.settings.DistanceUnitCallback
import com.zenrania.changers.domain.usecase.settings.ReadDistanceUnit
import com.zenrania.changers.domain.usecase.settings.ReadWeightUnit
import com.zenrania.changers.domain.usecase.settings.WeightUnitCallback
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.UuidIdGenerator
import com.zenrania.changers.stylesheet.StylesheetRegistry
import com.zenrania.changers.view.shared.SharedUiUtils
import com.zenrania.peek.PreviewCache
import com.couchbase.lite.CouchbaseLite
import com.couchbase.lite.Database
import com.couchbase.lite.DatabaseConfiguration
import com.giphy.sdk.core.network.api.GPHApiClient
import com.giphy.sdk.core.network.engine.DefaultNetworkSession
import com.giphy.sdk.core.network.response.GenericResponse
import com.giphy.sdk.core.threading.ApiTask
import com.zenrania.changers.service.webapi.BackendUrl
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pusher.pushnotifications.PushNotifications
import com.pusher.pushnotifications.internal.DeviceStateStore
import dagger.hilt.android.HiltAndroidApp
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.Settings
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The annotation argument makes Hilt build the generated base class on top of
 * `ApplangaApplication`, so Applanga callbacks such as `onLocalizeFinished` reach this class.
 */
@HiltAndroidApp(ApplangaApplication::class)
class App : Hilt_App(), Configuration.Provider {

    // WorkManager starts on first use with this configuration (no androidx.startup initializer).
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * Everything here is static for the whole process, and it is filled in only by `onCreate` of
     * the single `App` instance.
     */
    companion object {
        private const val TAG = "App"
        const val PERSISTENT_CHANNEL_ID = "com.zenrania.changers.notification_channel_persistent"
        const val STEP_COUNTER_CHANNEL_ID = "com.zenrania.changers.notification_channel_step_counter"
        const val INFO_CHANNEL_ID = "com.zenrania.changers.notification_channel_info"
        const val TRACKING_GROUP_ID = "com.zenrania.changers.tracking"
        // These `lateinit` handles are assigned during `onCreate`. Reading one through its getter
        // before its setup step has run throws `UninitializedPropertyAccessException`, so callers
        // must not touch them from code that runs earlier in startup.
        private lateinit var sPrefs: PreferencesService
        private lateinit var sContext: Context
        private lateinit var couchbase: Database
        private lateinit var sDeviceId: String
        private lateinit var sAnalytics : BaseAnalyticsTracker
        private lateinit var sGiphy : GPHApiClient
        private lateinit var placesClient: PlacesClient
        // These are the legacy per-notification priority constants, which only matter below
        // Android O. On O and later, the channel importance set in `createNotificationChannels`
        // decides how a notification is shown.
        private val LOW_PRIORITY = Notification.PRIORITY_LOW
        private val HIGH_PRIORITY = Notification.PRIORITY_HIGH
        // These defaults stay in effect until the unit listeners report stored values from
        // `loadUnitPreferences`.
        private var sWeightUnit : WeightUnit = WeightUnit.KG
        private var sDistanceUnit : DistanceUnit = DistanceUnit.KM

        val analytics: BaseAnalyticsTracker get() = sAnalytics

        val context: Context get() = sContext

        // Creates each channel and the tracking group only when it is missing, so it is safe to
        // call on every start. On Android P and later, existing persistent and step-counter
        // channels are resubmitted with the tracking group attached. The system keeps
        // user-controlled settings such as importance for a channel that already exists.
        fun createNotificationChannels(context: Context) {

            // Notification channels exist only from API 26, so on older versions this method does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channelGroupId = TRACKING_GROUP_ID
                // The localized app name is used only as the info channel's description.
                val appName = ApplangaStrings.getString(context, R.string.app_name)

                // `getNotificationChannelGroup` is available only from API 28, so the group is
                // checked and created only on P and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (notificationManager.getNotificationChannelGroup(channelGroupId) == null) {
                        val channelGroup = NotificationChannelGroup(
                            channelGroupId,
                            ApplangaStrings.getString(
                                context,
                                R.string.notification_group_tracking
                            )
                        )
                        notificationManager.createNotificationChannelGroup(channelGroup)
                    }
                }

                // The info channel is the only one created at default importance, and it is never
                // placed in the tracking group.
                if (notificationManager.getNotificationChannel(INFO_CHANNEL_ID) == null) {
                    val infoChannel = NotificationChannel(
                        INFO_CHANNEL_ID,
                        Applanga.getStringNoDefaultValue(
                            context,
                            R.string.notification_channel_info
                        ),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    infoChannel.enableVibration(false)
                    infoChannel.setDescription(appName)
                    notificationManager.createNotificationChannel(infoChannel)
                }

                // Notifications on this channel, such as the tracker's ongoing one, stay quiet:
                // low importance, no vibration, no lights and no badge.
                val persistentChannel = notificationManager.getNotificationChannel(PERSISTENT_CHANNEL_ID)
                if (persistentChannel == null) {
                    val channel = NotificationChannel(
                        PERSISTENT_CHANNEL_ID,
                        Applanga.getStringNoDefaultValue(
                            context,
                            R.string.notification_channel_persistent
                        ),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    channel.enableVibration(false)
                    channel.enableLights(false)
                    channel.setShowBadge(false)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        channel.group = channelGroupId
                    }
                    channel.setDescription(ApplangaStrings.getString(
                        context,
                        R.string.notification_channel_auto_tracking_description
                    ))
                    notificationManager.createNotificationChannel(channel)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    persistentChannel.group = channelGroupId
                    notificationManager.createNotificationChannel(persistentChannel)
                }

                // This mirrors the persistent channel, with the pedometer strings.
                val stepCounterChannel = notificationManager.getNotificationChannel(STEP_COUNTER_CHANNEL_ID)
                if (stepCounterChannel == null) {
                    val channel = NotificationChannel(
                        STEP_COUNTER_CHANNEL_ID,
                        Applanga.getStringNoDefaultValue(
                            context,
                            R.string.notification_channel_pedometer
                        ),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    channel.enableVibration(false)
                    channel.enableLights(false)
                    channel.setShowBadge(false)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        channel.group = channelGroupId
                    }
                    channel.setDescription(ApplangaStrings.getString(
                        context,
                        R.string.notification_channel_pedometer_description
                    ))
                    notificationManager.createNotificationChannel(channel)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        stepCounterChannel.group = channelGroupId
                        notificationManager.createNotificationChannel(stepCounterChannel)
                    }
                }
            }
        }

        val database: Database get() = couchbase

        // Builds a Dalvik-style agent from system properties. For example, VM version "2.1.0",
        // release "13", codename "REL", model "Model X" and build id "ABC1" give "Dalvik/2.1.0
        // (Linux; U; Android 13; Model X Build/ABC1)". An empty release becomes "1.0", the model
        // is left out unless the codename is "REL", and an empty build id drops the " Build/…"
        // part.
        fun buildUserAgent(): String {

            val ua =
                StringBuilder(64)

            ua.append("Dalvik/") // Dalvik/1.1.0 (Linux; U; Android 2.1; Nexus One Build/ERD79)
            ua.append(System.getProperty("java.vm.version"))
            ua.append(" (Linux; U; Android ")

            val version = Build.VERSION.RELEASE // "1.0" or "3.4b5"
            ua.append(if (version.length > 0) version else "1.0")

            // add the model for the release build
            if ("REL" == Build.VERSION.CODENAME) {
                val model = Build.MODEL
                if (model.length > 0) {
                    ua.append("; ")
                    ua.append(model)
                }
            }
            val id = Build.ID // "MASTER" or "M4-rc20"
            if (id.length > 0) {
                ua.append(" Build/")
                ua.append(id)
            }
            ua.append(")")
            return ua.toString()
        }

        val deviceId: String get() = sDeviceId

        // The getter and setter read and write the same field as `setDistanceUnit`. `@JvmName`
        // renames the setter so that on the JVM it does not clash with the explicit
        // `setDistanceUnit` function below.
        var distanceUnit: DistanceUnit get() = sDistanceUnit
            @JvmName("assignDistanceUnit") set(value) { sDistanceUnit = value }

        fun getHighPriority(): Int = HIGH_PRIORITY

        fun getLowPriority(): Int = LOW_PRIORITY

        fun getPlacesClient(): PlacesClient = placesClient

        // The same `@JvmName` rename is used here to avoid a JVM clash with `setWeightUnit`.
        var weightUnit: WeightUnit get() = sWeightUnit
            @JvmName("assignWeightUnit") set(value) { sWeightUnit = value }

        val giphy: GPHApiClient get() = sGiphy

        // `CouchbaseLite.init` has to run before any `Database` is constructed. The database is
        // opened, or created, under a fixed name, and both sync-time repositories get stores that
        // wrap this same instance. If the database cannot be opened, the exception propagates out
        // of `onCreate`.
        fun initCouchbase(context: Application) {
            CouchbaseLite.init(context)
            val config = DatabaseConfiguration()
            setDatabase(Database("com.zenrania.changers.cbl", config))
            LastSuccessTimeRepository.database = LastSyncTimeStore(database)
            LastFailureTimeRepository.database = LastFailureTimeTable(database)
        }

        val prefs: PreferencesService get() = sPrefs

        /** App-wide in-memory flags, set by the logged-out and account-deleted prompts. */
        class AppState { var isPresenterNoLongerExists = false }
        // This lives only in memory, so its flags reset to false whenever the process restarts.
        private val sAppState = AppState()
        fun appState(): AppState = sAppState

        fun setDistanceUnit(newUnit: DistanceUnit) {
            sDistanceUnit = newUnit
        }

        private fun setDatabase(value: Database) {
            couchbase = value
        }

        private fun setDeviceId(value: String) {
            sDeviceId = value
        }

        private fun setPlacesClient(value: PlacesClient) {
            placesClient = value
        }

        fun setWeightUnit(newUnit: WeightUnit) {
            sWeightUnit = newUnit
        }

        // Hands the motion tracker an ongoing notification on the persistent channel. Tapping it
        // opens `SplashActivityAuto`.
        fun showSolvaRenNotification(application: Application) {
            // With request code 0 and `FLAG_UPDATE_CURRENT`, repeated calls reuse one pending
            // intent and refresh its extras. `FLAG_IMMUTABLE` is required for pending intents on
            // Android 12 and later.
            val contentIntent = PendingIntent.getActivity(
                application,
                0,
                SplashActivityAuto.createIntent(application),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notificationMessage =
                ApplangaStrings.getString(application, R.string.motion_tag_notification_message)
            // Data transfer is allowed on mobile networks as well as Wi-Fi, and battery-saving
            // mode is turned on.
            val motionSettings = Settings.Builder()
                .useWifiOnlyDataTransfer(false)
                .useBatterySavingMode(true)
            val notification = NotificationCompat.Builder(
                App.context,
                PERSISTENT_CHANNEL_ID
            )
                .setContentIntent(contentIntent)
                .setContentText(notificationMessage)
                .setSmallIcon(R.drawable.status_icon)
                .setGroup(TRACKING_GROUP_ID)
                .setPriority(LOW_PRIORITY)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build()
            // `FLAG_ONGOING_EVENT` stops the user from swiping the notification away while
            // tracking runs.
            notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
            SolvaRen.with(
                application,
                motionSettings.notification(notification).build(),
                SolvaRenManager
            )
        }

        // The `http.agent` system property is used when it is set, with the fixed app-version
        // prefix in front. Because the default argument is evaluated before the call,
        // `buildUserAgent` runs every time even when the property exists.
        val userAgentString: String get() {
            return "Android.v7.17.0.4(5036) - " + System.getProperty("http.agent", buildUserAgent())
        }

    }

    /**
     * This reads `prefs`, so it must run after `initPreferences`. The stored opt-in flag decides
     * whether the tracker starts enabled or disabled.
     */
    private fun initAnalytics() {
        sAnalytics = FirebaseAnalyticsTracker(applicationContext)
        if (prefs.isAnalyticsEnabled) {
            analytics.enable()
        } else {
            analytics.disable()
        }
    }

    private fun setupLocale() {
        val changecase = "changers".lowercase(Locale.US)
        if (changecase.contains("vienna")) {
            Applanga.setLanguage("de-de");
        }
    }

    private fun enableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    /**
     * Takes the first profile stored in Couchbase, so it depends on `initCouchbase`. When no
     * profile exists yet, nothing is set.
     */
    private fun setupCrashlyticsUser() {
        val profile: Profile? = ProfileDocumentMapper(database).findAll().firstOrNull()
        if (profile != null) {
            SharedUiUtils.setCrashlyticsProfile(profile)
        }
    }

    /**
     * Generates a UUID once, stores it in preferences and reuses it on later starts, so the id
     * stays stable across launches. `TextUtils.isEmpty` treats both null and "" as missing.
     */
    private fun loadDeviceId() {
        setDeviceId(
            if (TextUtils.isEmpty(prefs.uuid)) {
                with(UuidIdGenerator.generateId()) {
                    prefs.uuid = this
                    this
                }
            } else {
                prefs.uuid
            }
        )
    }

    private fun setupGiphy() {
        // The GIF service's host goes through the backend URL setting like every other host.
        sGiphy = GPHApiClient("YOUR_GIPHY_API_KEY", object : DefaultNetworkSession() {
            // Only `serverUrl` is rewritten before the call is delegated. The path, method, query
            // strings and headers pass through unchanged.
            override fun <T : GenericResponse> queryStringConnection(
                serverUrl: android.net.Uri, path: String, method: String, responseClass: Class<T>,
                queryStrings: Map<String, String>?, requestProperties: Map<String, String>?,
            ): ApiTask<T> = super.queryStringConnection(android.net.Uri.parse(BackendUrl.of(serverUrl.toString())), path,
                method, responseClass, queryStrings, requestProperties)
        })
    }

    private fun setupPlaces() {
        Places.initialize(applicationContext, "YOUR_PLACES_API_KEY");
        setPlacesClient(Places.createClient(this))
    }

    private fun setupPushNotifications() {
        // Drop stored device state that belongs to another Pusher instance
        try {
            // Errors while reading or clearing the stored state are logged and swallowed, so
            // `PushNotifications.start` below still runs.
            val deviceStateStore = DeviceStateStore(applicationContext)
            if (!deviceStateStore.instanceIds.contains("YOUR_PUSHER_INSTANCE_ID")) {
                deviceStateStore.clear()
            }
        } catch (t: Throwable) {
            AppLogger.logException(App::class.simpleName, t)
        }
        PushNotifications.start(applicationContext, "YOUR_PUSHER_INSTANCE_ID")
    }

    private fun initPreviewLib() {
        PreviewCache.initialize(this)
    }

    private fun initManagers() {
        SessionReset.get().init(applicationContext)
        loadDeviceId()
    }

    private fun initPreferences(app: App) {
        sPrefs = PreferencesService(app)
    }

    /**
     * Each use case gets an IO scope and a Main scope along with a preferences-backed repository.
     * The listeners write their results into the companion fields, so readers see KG and KM until
     * a callback has run.
     */
    private fun loadUnitPreferences() {
        ReadDistanceUnit(
            DistanceUnitListenerImpl(),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            DistanceUnitPrefsRepository(
                prefs
            )
        ).perform()
        ReadWeightUnit(
            WeightUnitListenerImpl(),
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            WeightUnitPrefsRepository(
                prefs
            )
        ).perform()
    }

    /**
     * `MultiDex.install` belongs in `attachBaseContext` so that secondary dex files are loaded
     * before any class in them is needed.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        MultiDex.install(this)

        // Every timing log below measures from this single start time, so the values are
        // cumulative. For example, steps taking 5 ms and then 12 ms log "5ms" and then "17ms".
        val t1 = System.currentTimeMillis()

        AppLogger.plantDebugTree()

        AppLogger.logRaw(TAG, "Setup applanga...")
        setupLocale()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Create handler...")
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup crashlytics...")
        enableCrashlytics()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Initialize context...")
        // Comes before any step that calls getContext(), such as showSolvaRenNotification.
        updateContext(applicationContext)
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Initialize preferences...")
        initPreferences(this)
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Initialize managers...")
        initManagers()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Loading stylesheets...")
        StylesheetRegistry.load(applicationContext)
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Load credentials...")
        // The credential load runs on a background coroutine, so `onCreate` does not wait for it,
        // and the next timing log is written before loading finishes.
        GlobalScope.launch(Dispatchers.IO) {
            EntityIdStore.load()
            AppLogger.logRaw(TAG, "Credentials loaded: ${EntityIdStore.load()}")
        }
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Initialize couchbase...")
        // This has to come before `setupCrashlyticsUser`, which reads the profile from this
        // database.
        initCouchbase(this)
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup notification channel...")
        // Comes before showSolvaRenNotification, whose notification is posted to the persistent
        // channel.
        createNotificationChannels(this)
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup analytics creator...")
        // This comes after `initPreferences` because it reads the analytics opt-in flag.
        initAnalytics()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup motion tag...")
        showSolvaRenNotification(this)
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup giphy...")
        setupGiphy()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup vector drawables...")
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup cloud messaging...")
        setupPushNotifications()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup crashlytics user...")
        // This runs after Couchbase is open, because the profile lookup needs the database.
        setupCrashlyticsUser()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Setup Places SDK client...")
        setupPlaces()
        AppLogger.logRaw(TAG, String.format("%dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Load unit prefs...")
        loadUnitPreferences()
        AppLogger.logRaw(TAG, String.format("App.onCreate finished: %dms", System.currentTimeMillis() - t1))

        AppLogger.logRaw(TAG, "Init preview lib...")
        initPreviewLib()
    }

    /**
     * Applanga calls this when localization finishes. Only the outcome is logged, and the
     * superclass handling is kept.
     */
    override fun onLocalizeFinished(success: Boolean) {
        super.onLocalizeFinished(success)
        AppLogger.logRaw(TAG, "Localization finished. Success? $success")
    }

    /**
     * Replaces the context that `App.context` returns. The lock is taken on this `App` instance.
     */
    @Synchronized fun updateContext(context: Context) {
        sContext = context
    }

    /**
     * This is a nested class, not an inner one, so it calls the companion setter directly. A
     * failed read is only logged, which leaves the current unit in place.
     */
    class DistanceUnitListenerImpl : DistanceUnitCallback {
        override fun onError(t: Throwable) {
            AppLogger.logException(App::class.simpleName, t)
        }

        override fun onDistanceUnitChanged(newUnit: DistanceUnit) {
            setDistanceUnit(newUnit)
        }
    }

    /**
     * Weight counterpart of the distance listener: a successful read overwrites `sWeightUnit`, and
     * an error only logs.
     */
    class WeightUnitListenerImpl : WeightUnitCallback {
        override fun onError(t: Throwable) {
            AppLogger.logException(App::class.simpleName, t)
        }

        override fun onWeightUnitChanged(newUnit: WeightUnit) {
            setWeightUnit(newUnit)
        }
    }
}
