package de.solvaren.tracker

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.gms.location.PlayServicesDevice
import de.solvaren.tracker.entry.TrackerComponentHolder
import de.solvaren.tracker.internal.services.state.StateForegroundService
import de.solvaren.tracker.internal.work.BatteryCheckerWorker
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorker
import de.solvaren.tracker.internal.work.TrackerCheckerWorker
import de.solvaren.tracker.store.entity.EventEntity
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor

/**
 * Runs the SDK for one test the way the app does (App.showSolvaRenNotification: a notification,
 * mobile data allowed, battery saving on) on a device with permissions, GPS and sensors; helpers
 * feed the device and wait for the SDK's saves, and run its workers as WorkManager would.
 */
internal object Sdk {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val events = CopyOnWriteArrayList<Event>()
    lateinit var notification: Notification
    lateinit var service: StateForegroundService
    val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private val stepDetector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR)

    fun init() {
        PlayServicesDevice.reset()
        events.clear()
        grant()
        gps(true)
        sensors.addSensor(accelerometer)
        sensors.addSensor(stepDetector)
        app.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("tracking", "Tracking", NotificationManager.IMPORTANCE_LOW))
        notification = Notification.Builder(app, "tracking").setSmallIcon(android.R.drawable.ic_menu_mylocation).build()
        launch()
    }

    /** What a new process of the app does: WorkManager comes up, App.onCreate calls SolvaRen.with. */
    fun launch() {
        SolvaRen.reset()
        TrackerComponentHolder::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // On a device androidx.startup initialises WorkManager; Robolectric runs no providers.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        val background = Executors.newSingleThreadExecutor()
        WorkManager.initialize(app, Configuration.Builder().setExecutor(background).setTaskExecutor(background).build())
        // Robolectric binds to a service only when told which binder the system would hand out.
        val controller = Robolectric.buildService(StateForegroundService::class.java)
        service = controller.get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, StateForegroundService::class.java), service.onBind(Intent()))
        val settings = Settings.Builder().useWifiOnlyDataTransfer(false).useBatterySavingMode(true)
        SolvaRen.with(app, settings.notification(notification).build(), SolvaRen.Callback { events.add(it) })
        controller.create()
        idle()
    }

    fun grant() = shadowOf(app).grantPermissions(*permissions)

    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)

    fun gps(on: Boolean) =
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    val foreground get() = !shadowOf(service).isForegroundStopped && shadowOf(service).lastForegroundNotification != null

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets [ms] of device time pass (the SDK's timers run on the main looper). */
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper until [check] holds (database work and uploads run on other threads). */
    fun await(what: String, check: () -> Boolean) {
        repeat(300) {
            idle()
            if (check()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun location(lat: Double, lon: Double, atMs: Long = SystemClock.elapsedRealtime()) = Location("fused").apply {
        latitude = lat
        longitude = lon
        accuracy = 8f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = atMs * 1_000_000
    }

    /** Feeds a location once a minute for nine minutes at about the same place: the SDK goes to standby. */
    fun stayAt(lat: Double, lon: Double) {
        val start = SystemClock.elapsedRealtime()
        for (minute in 0..8) {
            PlayServicesDevice.feedLocation(location(lat + minute * 0.00001, lon, start + minute * 60_000L))
            idle()
        }
        awaitStored("ToggleStandby")
    }

    /** Steps from the step detector, [gapMs] apart, the first [fromMs] from now. */
    fun steps(count: Int, gapMs: Long, fromMs: Long = 0) {
        val start = SystemClock.elapsedRealtimeNanos() + fromMs * 1_000_000
        for (i in 0 until count) {
            val event = SensorEventBuilder.newBuilder().setSensor(stepDetector).setValues(floatArrayOf(1f))
                .setTimestamp(start + i * gapMs * 1_000_000).build()
            sensors.sendSensorEventToListeners(event, stepDetector)
        }
    }

    fun accelerations(vararg xyz: FloatArray) {
        val start = SystemClock.elapsedRealtimeNanos()
        xyz.forEachIndexed { i, values ->
            val event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values)
                .setTimestamp(start + i * 100_000_000L).build()
            sensors.sendSensorEventToListeners(event, accelerometer)
        }
    }

    /** The active network becomes Wi-Fi and the registered callbacks hear of it. */
    fun wifi() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(manager.activeNetwork!!, capabilities) }
        idle()
    }

    /** The system's sticky battery broadcast. */
    fun battery(level: Int, pluggedUsb: Boolean) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        .putExtra(BatteryManager.EXTRA_PLUGGED, if (pluggedUsb) BatteryManager.BATTERY_PLUGGED_USB else 0))

    fun scheduled(work: String) =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork(work).get().any { it.state == WorkInfo.State.ENQUEUED }

    /** A worker's parameters as WorkManager gives them. */
    fun params(): WorkerParameters {
        val direct = Executor { it.run() }
        return WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
    }

    fun transmitter() = EventBatchTransmitterWorker(app, params())
    fun batteryChecker() = BatteryCheckerWorker(app, params())
    fun trackerChecker() = TrackerCheckerWorker(app, params())

    /** Runs [block] on the main thread as a coroutine, letting [passMs] of device time pass per round. */
    @OptIn(DelicateCoroutinesApi::class)
    fun <T> onMain(passMs: Long = 0, block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.Main) { block() }
        await("the work to end") { pass(passMs); result.isCompleted }
        return runBlocking { result.await() }
    }

    /** The events the SDK has stored, read through its own DAO. */
    fun stored(type: String? = null): List<EventEntity> =
        runBlocking { transmitter().trackerDatabase.getEventDao().getEvents(Long.MAX_VALUE, 100_000) }
            .filter { type == null || it.type == type }

    fun awaitStored(type: String, count: Int = 1): List<EventEntity> {
        await("$count $type event(s)") { stored(type).size >= count }
        return stored(type)
    }
}
