/*
 * Checks each tracker job through the public SolvaRen calls, on a Robolectric device that Sdk.init
 * prepares with granted permissions, GPS, sensors and a running SDK. Tests feed locations, sensor
 * events, Wi-Fi and battery broadcasts through Sdk helpers, and they run workers by calling doWork
 * directly. Results are read from three places: events stored through the SDK's DAO, the
 * foreground-service state of the bound service, and the events the app callback collects in
 * Sdk.events. Saves happen on other threads, so the tests poll for them with Sdk.awaitStored
 * instead of reading them right away.
 */
package de.solvaren.tracker

import android.content.Intent
import androidx.work.ListenableWorker.Result
import com.google.android.gms.location.PlayServicesDevice
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.json.JsonConverter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** One test per tracker job (50-55), through SolvaRen as the app calls it. */
@RunWith(RobolectricTestRunner::class)
class TrackingJobsTest {

    /**
     * Runs before every test, so each one starts from a freshly launched SDK with an empty
     * callback list.
     */
    @Before fun setUp() = Sdk.init()

    /**
     * Reads the store again on every call, so later calls also see events saved after earlier
     * ones.
     */
    private fun payloads(type: String) = Sdk.stored(type).map { it.payload }

    /** Job 50: start(token) tracks under the foreground service with the app's notification; stop() ends both. */
    @Test fun startAndStopTracking() {
        assertFalse(SolvaRen.isTrackingActive())
        SolvaRen.start("token-50")
        Sdk.idle()
        assertTrue(SolvaRen.isTrackingActive())
        // The service must show the very Notification instance that Sdk passed in through
        // Settings.
        assertSame(Sdk.notification, shadowOf(Sdk.service).lastForegroundNotification)
        assertTrue(Sdk.foreground)

        SolvaRen.stop()
        Sdk.idle()
        assertFalse(SolvaRen.isTrackingActive())
        assertFalse(Sdk.foreground)
        // The first toggle comes from start and the second from stop; the payload is the assertion
        // message, so a failure shows the JSON.
        val toggles = Sdk.awaitStored("ToggleTracking", 2).map { it.payload }
        assertTrue(toggles[0], toggles[0].contains("\"toggle_tracking_state\":true"))
        assertTrue(toggles[1], toggles[1].contains("\"toggle_tracking_state\":false"))
    }

    /** Job 51: locations are recorded; staying put puts the SDK in standby; leaving the geofence wakes it. */
    @Test fun locationsStandbyAndGeofenceWakeUp() {
        SolvaRen.start("token-51")
        Sdk.stayAt(52.5200, 13.4050)
        // stayAt feeds nine fixes, so at least eight of them must have been saved as waypoints.
        assertTrue(Sdk.stored("Waypoint").size >= 8)
        assertTrue(payloads("ToggleStandby")[0].contains("\"toggle_standby_state\":true"))
        assertTrue(payloads("ToggleStandby")[0].contains("CLUSTER"))
        assertFalse(Sdk.foreground)
        Sdk.awaitStored("GeofenceCreate")

        // A fix 0.01 degrees of latitude (about 1.1 km) north of the stay point.
        PlayServicesDevice.feedLocation(Sdk.location(52.5300, 13.4050))
        Sdk.awaitStored("ToggleStandby", 2)
        assertTrue(payloads("ToggleStandby")[1].contains("GEOFENCE"))
        Sdk.awaitStored("GeofenceTrigger")
        assertTrue(Sdk.foreground)
    }

    /** Job 52: acceleration while tracking, connectivity changes and the battery check are stored. */
    @Test fun accelerationConnectivityBatteryAndHeartbeat() {
        SolvaRen.start("token-52")
        Sdk.idle()
        // The first sample has magnitude sqrt(3² + 4² + 0²) = 5.0, which is checked below.
        Sdk.accelerations(floatArrayOf(3f, 4f, 0f), floatArrayOf(0f, 0f, 9.81f))
        Sdk.wifi()
        // A level of 57 on a scale of 100 is expected to be stored as battery_status 0.57, along
        // with "usb".
        Sdk.battery(level = 57, pluggedUsb = true)
        assertEquals(Result.success(), Sdk.batteryChecker().doWork())
        assertEquals(Result.success(), Sdk.trackerChecker().doWork())
        // The checker work is enqueued while tracking runs; after stop it is expected to be gone.
        assertTrue(Sdk.scheduled("solvaren_tracker_tracker_checker_work"))
        SolvaRen.stop()

        val magnitudes = Sdk.awaitStored("Acceleration", 2).map { it.payload }
        assertTrue(magnitudes[0], magnitudes[0].contains("5.0"))
        assertTrue(Sdk.awaitStored("Connectivity")[0].payload.contains("WIFI"))
        val battery = Sdk.awaitStored("Battery")[0].payload
        assertTrue(battery, battery.contains("\"battery_status\":0.57") && battery.contains("usb"))
        Sdk.awaitStored("BatterySettings")
        assertFalse(Sdk.scheduled("solvaren_tracker_tracker_checker_work"))
    }

    /** Job 53: the events are kept in the SDK's Room store and read back through its DAO. */
    @Test fun encryptedEventStore() {
        SolvaRen.start("token-53")
        val stored = Sdk.awaitStored("ToggleTracking")[0]
        val database = Sdk.transmitter().trackerDatabase
        assertTrue(database.isEncrypted())
        assertTrue(File(Sdk.app.noBackupFilesDir, "de.solvaren.tracker.db").exists())
        // The stored payload decodes with the SDK's own JsonConverter and must equal a forced
        // start at the same timestamp.
        val event = JsonConverter().json().decodeFromString<de.solvaren.tracker.internal.core.events.Event>(stored.payload)
        assertEquals(ToggleTracking(stored.trackedAtMs, true, ToggleTracking.Reason.FORCE), event)
    }

    /** Job 54: the batch is posted gzipped with the bearer token; refused, it stays and goes out once accepted. */
    @Test fun batchedUploadWithRetry() {
        // Port 0 takes a free port, and the property points the SDK at that server before start.
        val server = BackendServer().start(0)
        System.setProperty("solvaren.tracker.baseUrl", server.url() + "/")
        try {
            SolvaRen.start("token-54")
            Sdk.awaitStored("ToggleTracking")

            // The run counts as success even though the server refuses the token, because nothing
            // is registered yet.
            assertEquals(Result.success(), Sdk.onMain { Sdk.transmitter().doWork() })
            assertEquals(5, Sdk.events.filterIsInstance<TransmissionEvent.Error>().count { it.errorCode == 401 })
            // The refused event stays in the store.
            assertEquals(1, Sdk.stored("ToggleTracking").size)

            server.registerToken("token-54")
            assertEquals(Result.success(), Sdk.onMain { Sdk.transmitter().doWork() })
            val received = server.events("token-54").map { it.asJsonObject.get("type").asString }
            assertTrue(received.toString(), received.contains("ToggleTracking"))
            assertTrue(Sdk.stored("ToggleTracking").isEmpty())
            assertTrue(Sdk.events.any { it is TransmissionEvent.Success })
        } finally {
            // Stops the server even when an assertion fails.
            server.stop()
        }
    }

    /** Job 55: after a reboot the app starts the SDK again and the boot receiver takes it out of standby. */
    @Test fun restoreAfterBoot() {
        SolvaRen.start("token-55")
        Sdk.stayAt(52.5200, 13.4050)
        assertFalse(Sdk.foreground)

        // Simulates a new process of the app; tracking must still be active afterwards while the
        // SDK stays in standby.
        Sdk.launch()
        assertTrue(SolvaRen.isTrackingActive())
        Sdk.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        Sdk.idle()
        // Only the last standby toggle is checked; it must carry the RESTART reason.
        assertTrue(Sdk.awaitStored("ToggleStandby").last().payload.contains("RESTART"))
        assertTrue(Sdk.foreground)
    }
}
