package de.solvaren.tracker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import androidx.work.WorkManager
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.PlayServicesDevice
import android.os.SystemClock
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler
import de.solvaren.tracker.internal.work.InitialTransmitterWorker
import java.io.IOException
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The rules the tracker jobs rest on: state transitions, standby wake-up triggers, upload limits and retry. */
@RunWith(RobolectricTestRunner::class)
class TrackingRulesTest {
    private val server = BackendServer().start(0)

    @Before fun setUp() {
        server.registerToken("token")
        System.setProperty("solvaren.tracker.baseUrl", server.url() + "/")
        Sdk.init()
    }

    @After fun tearDown() = server.stop()

    private fun gpsChanged(on: Boolean) {
        Sdk.gps(on)
        Sdk.app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        Sdk.idle()
    }

    private fun transition(activity: Int) {
        PlayServicesDevice.feedActivityTransition(ActivityTransitionEvent(activity,
            ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos() + Sdk.events.size + activity))
        Sdk.idle()
    }

    private fun standbyReasons() = Sdk.stored("ToggleStandby").map { it.payload.substringAfter("toggle_standby_reason\":\"").substringBefore('"') }

    /** GPS off is an automatic stop the app is told of; GPS on an automatic start. */
    @Test fun gpsReceiverStopsAndRestartsTracking() {
        SolvaRen.start("token")
        Sdk.idle()
        gpsChanged(false)
        assertEquals(listOf(AutoStopEvent(Reason.LOCATION_SERVICE)), Sdk.events.filterIsInstance<AutoStopEvent>())
        assertFalse(Sdk.foreground)
        gpsChanged(true)
        assertEquals(listOf(AutoStartEvent(Reason.LOCATION_SERVICE)), Sdk.events.filterIsInstance<AutoStartEvent>())
        assertTrue(SolvaRen.isTrackingActive())
        assertTrue(Sdk.foreground)
    }

    /** A permission lost while the app was away stops tracking at the next launch; granted again, it starts. */
    @Test fun permissionLostBetweenLaunches() {
        SolvaRen.start("token")
        Sdk.idle()
        shadowOf(Sdk.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Sdk.launch()
        assertEquals(listOf(AutoStopEvent(Reason.PERMISSION)), Sdk.events.filterIsInstance<AutoStopEvent>())
        assertFalse(SolvaRen.isTrackingActive())
        Sdk.grant()
        Sdk.launch()
        assertEquals(listOf(AutoStartEvent(Reason.PERMISSION)), Sdk.events.filterIsInstance<AutoStartEvent>())
        assertTrue(SolvaRen.isTrackingActive())
        assertTrue(Sdk.foreground)
    }

    /** Requests the current state has no transition for change nothing: GPS while stopped, a second start. */
    @Test fun invalidTransitionsAreIgnored() {
        gpsChanged(false)
        gpsChanged(true)
        assertTrue(Sdk.events.isEmpty())
        assertFalse(SolvaRen.isTrackingActive())
        SolvaRen.start("token")
        SolvaRen.start("token")
        Sdk.awaitStored("ToggleTracking")
        Sdk.idle()
        assertEquals(1, Sdk.stored("ToggleTracking").size)
    }

    /** The helpers name the missing permission; location settings are resolved on the settings screen. */
    @Test fun permissionAndLocationSettingsHelpers() {
        assertTrue(SolvaRen.hasRequiredPermissions())
        shadowOf(Sdk.app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        assertEquals(Sdk.permissions.toList(), SolvaRen.getRequiredPermissions())
        assertEquals(listOf(Manifest.permission.ACTIVITY_RECOGNITION), SolvaRen.getDeniedRequiredPermissions())
        assertFalse(SolvaRen.hasRequiredPermissions())

        Sdk.gps(false)
        shadowOf(Sdk.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        assertFalse(SolvaRen.hasRequiredLocationSettings())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SolvaRen.requestRequiredLocationSettings(activity, 707)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.action)
        assertEquals(707, started.requestCode)
    }

    /** Movement wakes the SDK only once it has lasted the retry delay; STILL before that keeps standby. */
    @Test fun activityTransitionWakesUpAfterDelay() {
        SolvaRen.start("token")
        Sdk.stayAt(52.52, 13.405)
        transition(DetectedActivity.IN_VEHICLE)
        assertTrue(Sdk.foreground)
        transition(DetectedActivity.STILL)
        assertFalse(Sdk.foreground)
        assertEquals(listOf("CLUSTER"), standbyReasons())

        transition(DetectedActivity.IN_VEHICLE)
        Sdk.pass(120_000)
        Sdk.await("wake-up") { standbyReasons().size == 2 }
        assertEquals(listOf("CLUSTER", "ACTIVITY_TRANSITION"), standbyReasons())
        assertTrue(Sdk.foreground)
    }

    /** Steps wake the SDK when 120 of them fall in two minutes, not when they are spread out. */
    @Test fun stepsWakeUpAtMinimumCountInWindow() {
        SolvaRen.start("token")
        Sdk.stayAt(52.52, 13.405)
        Sdk.steps(120, gapMs = 2_000)
        Sdk.idle()
        assertEquals(listOf("CLUSTER"), standbyReasons().distinct())
        Sdk.steps(120, gapMs = 500, fromMs = 300_000)
        Sdk.await("wake-up") { standbyReasons().size == 2 }
        assertEquals("STEPS", standbyReasons()[1])
    }

    /** The first transmission after a new token sends a single batch, however many events wait. */
    @Test fun initialTransmissionSendsOneBatch() {
        SolvaRen.start("token")
        Sdk.awaitStored("Debug")
        val waiting = Sdk.stored().size
        assertTrue(waiting >= 2)
        assertTrue(Sdk.scheduled(InitialTransmitterScheduler.WORK_NAME))
        WorkManager.getInstance(Sdk.app).cancelUniqueWork(InitialTransmitterScheduler.WORK_NAME).result.get()
        Sdk.onMain(passMs = 1_000) { InitialTransmitterWorker(Sdk.app, Sdk.params()).doWork() }
        assertEquals(1, server.events("token").size)
        assertEquals(waiting - 1, Sdk.stored().size)
    }

    /** With the server down the run fails and keeps the events; the next run delivers them. */
    @Test fun uploadWhileServerDownIsRetriedLater() {
        SolvaRen.start("token")
        Sdk.awaitStored("ToggleTracking")
        val port = URI(server.url()).port
        server.stop()
        assertThrows(IOException::class.java) { Sdk.onMain { Sdk.transmitter().doWork() } }
        assertEquals(1, Sdk.stored("ToggleTracking").size)

        server.start(port)
        Sdk.onMain { Sdk.transmitter().doWork() }
        assertTrue(Sdk.stored("ToggleTracking").isEmpty())
        assertTrue(server.events("token").isNotEmpty())
    }
}
