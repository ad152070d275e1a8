/*
 * Checks the app's background work under Robolectric. Each test first sets up device state
 * (network, permissions, sensors, Google Fit data, the tracker SDK) and server data, then signs in
 * or logs in through AppRun, runs the scheduled work itself and inspects what the backend
 * received. runWork builds WorkerParameters by hand and starts the worker through the default
 * factory, idling the main looper until its future completes, instead of waiting for WorkManager's
 * scheduling. Results arrive after background calls, so tests poll server records in bounded loops
 * of AppRun.idle(1). Order matters: online() and grants come before login, and server settings are
 * connected before the sync runs.
 */
package com.zenrania.changers

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import com.google.android.gms.fitness.FitnessDevice
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenrania.changers.app.App
import com.zenrania.changers.presentation.onboarding.EnableSolvaRenActivity
import com.zenrania.changers.service.stepcounter.StepCounterService
import com.zenrania.changers.service.sync.SyncWorker
import com.zenrania.changers.view.shared.AppModule
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.entry.TrackerComponentHolder
import de.solvaren.tracker.internal.services.state.StateForegroundService
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor
import stubs.backend.Settings
import stubs.pusher.ChannelServer
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Jobs 46-49 and the app's use of the tracker SDK, each started as the app starts it (at login, from its settings). */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {

    companion object {
        /**
         * Shared by seed and login, so the account created on the server and the one the app logs
         * into use the same password.
         */
        private const val PASSWORD = "Secret123"
    }

    /**
     * A getter, so the first use starts AppRun's lazily built backend; every test then reads that
     * same server.
     */
    private val server get() = AppRun.server
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun loginSchedulesThePeriodicSyncWhichRuns() {
        online()
        val email = seed()
        login(email)
        // Login must enqueue exactly one unique work under SyncWorker's canonical name; single()
        // fails if there is none or more than one.
        assertEquals(WorkInfo.State.ENQUEUED, syncWork().state)
        assertTrue(runSync())
    }

    /** Job 47: the step counter switched on in the More screen starts the service; sensor steps reach activity/create/. */
    @Test
    fun stepCounterServicePostsTheSensorSteps() {
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        // The shadow device gets a step counter sensor and reports both step features, so the
        // app's hardware checks see a device that counts steps.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true)
        val sensors = shadowOf(context.getSystemService(SensorManager::class.java))
        sensors.addSensor(counter)
        grantTrackingPermissions()
        online()
        val email = uniqueEmail("steps")
        val home = AppRun.signIn(email)
        // Selecting the bottom navigation item starts the More screen, which follow then launches.
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.bottomnav_more
        val more = AppRun.follow(home)
        AppRun.idle(2)
        // The checkbox is searched only inside the step counter row, so a same-id checkbox in
        // another row is never picked.
        more.findViewById<View>(R.id.fragmentMore_stepCounter).findViewById<View>(R.id.third_part_checkbox).performClick()
        AppRun.idle(2)
        assertEquals(Settings.STEP_COUNTER, server.settings.source(email, Settings.WALKING))
        // The system runs the service the app asked for.
        val start = generateSequence { shadowOf(context as Application).nextStartedService }
            .last { it.component?.className == StepCounterService::class.java.name && it.action == StepCounterService.createStartIntent(context).action }
        // The service is built with that intent and given onStartCommand with start id 1, so it
        // runs as the system would run the started service.
        Robolectric.buildService(StepCounterService::class.java, start).create().startCommand(0, 1)
        AppRun.idle(2)
        // Two cumulative counter readings, 5000 then 5040: the server must receive their
        // difference, 40 steps, not either total.
        for (total in floatArrayOf(5000f, 5040f)) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(total))
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), counter)
        }
        // The service submits every five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        val id = server.accounts.user(email)!!["id"]
        val posted = { server.activities.all.filter { it["user_id"] == id && it["source_id"]?.asInt == Settings.STEP_COUNTER } }
        // Allows up to ten more seconds for the upload; if it never arrives, single() below fails
        // on an empty list.
        repeat(10) { if (posted().isEmpty()) AppRun.idle(1) }
        assertEquals(40, posted().single()["amount"].asInt)
        assertEquals(Settings.WALKING, posted().single()["activity_id"].asInt)
    }

    /** Job 48: with Google Fit tracking walking, the sync imports Fit's steps to activity/create/. */
    @Test
    fun googleFitStepsAreImportedBySync() {
        val email = seed()
        server.settings.connect(email, Settings.GOOGLE_FIT, Settings.WALKING)
        online()
        FitnessDevice.reset()
        FitnessDevice.signIn()
        val now = System.currentTimeMillis()
        // One step delta of 3200 steps over the minute ending a minute ago; the sync must post
        // exactly that amount.
        FitnessDevice.feed(DataType.TYPE_STEP_COUNT_DELTA, now - 120_000, now - 60_000, Field.FIELD_STEPS, 3200)
        login(email)
        assertTrue(runSync())
        val id = server.accounts.user(email)!!["id"]
        val posted = { server.activities.all.filter { it["user_id"] == id && it["source_id"]?.asInt == Settings.GOOGLE_FIT } }
        repeat(10) { if (posted().isEmpty()) AppRun.idle(1) }
        assertEquals(3200, posted().single()["amount"].asInt)
    }

    /** Job 48: with Google Fit tracking cycling, the sync imports the distance inside Fit's biking segments with the segments' duration. */
    @Test
    fun googleFitCyclingIsImportedBySync() {
        val email = seed()
        server.settings.connect(email, Settings.GOOGLE_FIT, Settings.WALKING)
        server.settings.connect(email, Settings.GOOGLE_FIT, Settings.CYCLING)
        online()
        FitnessDevice.reset()
        FitnessDevice.signIn()
        val now = System.currentTimeMillis()
        // A biking segment from 40 to 10 minutes ago (1800 s) holds a 12000 m distance delta from
        // 30 to 20 minutes ago, so the post must carry distance 12000 and the segment's 1800 s,
        // not the delta's 600 s.
        FitnessDevice.feed(DataType.TYPE_ACTIVITY_SEGMENT, now - 2_400_000, now - 600_000, Field.FIELD_ACTIVITY, "biking")
        FitnessDevice.feed(DataType.TYPE_DISTANCE_DELTA, now - 1_800_000, now - 1_200_000, Field.FIELD_DISTANCE, 12000f)
        login(email)
        assertTrue(runSync())
        val id = server.accounts.user(email)!!["id"]
        val posted = { server.activities.all.filter { it["user_id"] == id && it["activity_id"]?.asInt == Settings.CYCLING } }
        repeat(10) { if (posted().isEmpty()) AppRun.idle(1) }
        assertEquals(12000, posted().single()["distance"].asInt)
        assertEquals(1800, posted().single()["duration"].asInt)
    }

    /** SolvaRenManager: automatic tracking activated on the app's screen starts the SDK with the account's token; its batch reaches the server. */
    @Test
    // The SDK's wall clock (System.currentTimeMillis) then keeps pace with the device clock that AppRun.idle advances.
    @Config(instrumentedPackages = ["de.solvaren.tracker.controller.common.clock"])
    fun automaticTrackingSetInTheAppUploadsThroughTheSdk() {
        grantTrackingPermissions()
        online()
        // The GPS provider is switched on so that activating automatic tracking finds location
        // available.
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The SDK is reset before sign-in, so the token fetched after activation is the one it
        // starts with.
        freshSdk()
        val email = uniqueEmail("auto")
        val home = AppRun.signIn(email)
        val prompt = AppRun.launch(EnableSolvaRenActivity.createIntent(home))
        prompt.findViewById<View>(R.id.fragment_enablemotiontag_activateButton).performClick()
        // Waits up to ten seconds for the app to store the tracker token fetched after activation.
        repeat(10) { if (App.prefs.solvaRenToken.isBlank()) AppRun.idle(1) }
        AppRun.idle(2)
        assertEquals(Settings.MOTION_TAG, server.settings.source(email, Settings.CYCLING))
        assertTrue(runSync())
        assertTrue(SolvaRen.isTrackingActive())
        val token = App.prefs.solvaRenToken
        // The tracker uploads through its own unique work; running that worker by class name sends
        // the stored events to the server, which keeps them per token.
        runWork(EventBatchTransmitterScheduler.WORK_NAME, "de.solvaren.tracker.internal.work.EventBatchTransmitterWorker")
        val received = server.events(token).map { it.asJsonObject["type"].asString }
        assertTrue(received.toString(), "ToggleTracking" in received)
        // After an app update without the tracker's token, the app fetches it and starts tracking again.
        SolvaRen.stop()
        App.prefs.solvaRenToken = ""
        context.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.packageName))
        repeat(10) { if (App.prefs.solvaRenToken.isBlank()) AppRun.idle(1) }
        AppRun.idle(2)
        assertEquals(token, App.prefs.solvaRenToken)
        assertTrue(SolvaRen.isTrackingActive())
    }

    @Test
    @Config(instrumentedPackages = ["com.pusher.client"])
    fun pushEventRefreshesTheBalanceAndBeamsGetsItsToken() {
        // backend.url is saved so the finally block can put it back exactly, or clear it if it was
        // unset.
        val backendBefore = System.getProperty("backend.url")
        val channels = ChannelServer(server.marketplace.channelsSecret)
        // The channel server's address is set before login, since the channel subscription is made
        // after login.
        System.setProperty("pusher.url", channels.start())
        try {
            val email = seed()
            login(email)
            val id = server.accounts.user(email)!!["id"].asLong
            // The app must subscribe to this user's private channel; the loop waits up to 20
            // seconds for that.
            val channel = "private-user.$id"
            repeat(20) { if (channels.subscribers(channel) == 0) AppRun.idle(1) }
            assertEquals(1, channels.subscribers(channel))
            assertTrue(server.marketplace.beamsTokens.containsKey(id))
            server.marketplace.grant(id, 75.0)
            channels.trigger(channel, "UserRecoinsUpdated", "{}")
            // Polls the community repository until the pushed event has refreshed the balance to
            // the 75.0 just granted.
            repeat(10) { if (AppModule.provideCommunityRepository().load()?.user?.recoins != 75.0) AppRun.idle(1) }
            assertEquals(75.0, AppModule.provideCommunityRepository().load()?.user?.recoins)
        } finally {
            channels.stop()
            System.clearProperty("pusher.url")
            backendBefore?.let { System.setProperty("backend.url", it) } ?: System.clearProperty("backend.url")
        }
    }

    // --- helpers ---

    /** A new account; returns its e-mail. */
    private fun seed(): String = uniqueEmail("background").also { server.accounts.addUser(it, PASSWORD, "Ben", "Berg") }

    private fun login(email: String): Activity {
        return AppRun.logInFromStart(email, PASSWORD)
    }

    private fun syncWork(): WorkInfo =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(SyncWorker::class.java.canonicalName!!).get().single()

    /**
     * Grants activity recognition, fine location and background location together, as both the
     * step counter and automatic tracking tests need them.
     */
    private fun grantTrackingPermissions() = shadowOf(context as Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /** The device is on Wi-Fi with internet access (Robolectric's default network has no capabilities). */
    private fun online() {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Attaches the capabilities to whichever network is active, so network checks in the app
        // see Wi-Fi with internet.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /**
     * The SDK as a new app process has it: App.onCreate hands it the app's settings (this sandbox's first
     * App did so before the upload host was set), and the system binds its foreground service.
     */
    private fun freshSdk() {
        System.setProperty("solvaren.tracker.baseUrl", server.url() + "/")
        // The private reset method and the initialized flag are reached by reflection so the SDK
        // initialises again as in a new process; renaming either in the SDK breaks this at run
        // time, not compile time.
        SolvaRen::class.java.getDeclaredMethod("reset").apply { isAccessible = true }.invoke(null)
        TrackerComponentHolder::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        val controller = Robolectric.buildService(StateForegroundService::class.java)
        // Registers the service's binder for its component, so a bind to StateForegroundService
        // connects to this controller's instance.
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName(context, StateForegroundService::class.java), controller.get().onBind(Intent()))
        App.showSolvaRenNotification(context as Application)
        controller.create()
    }

    /** Runs the scheduled sync's worker as WorkManager does when its time and constraints are met. */
    private fun runSync(): Boolean = runWork(SyncWorker::class.java.canonicalName!!, SyncWorker::class.java.name)

    /** Runs the worker of a scheduled unique work as WorkManager does when its time and constraints are met. */
    private fun runWork(name: String, worker: String): Boolean {
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single()
        // Filled as for a first run: empty input, the work's id and tags, run attempt 0,
        // generation 0, a single-thread background executor, and progress and foreground updaters
        // whose futures are never completed.
        val params = WorkerParameters(work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), WorkManagerImpl.getInstance(context).workTaskExecutor, WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        val result = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(context, worker, params)!!.startWork()
        // Idles in one-second steps for up to thirty seconds until the worker's future completes,
        // then three more for follow-up calls.
        repeat(30) { if (!result.isDone) AppRun.idle(1) }
        AppRun.idle(3)
        // The one-second limit on get throws TimeoutException if the worker never finished, so a
        // hung worker fails the test instead of returning false.
        return result.get(1, TimeUnit.SECONDS) is ListenableWorker.Result.Success
    }
}
