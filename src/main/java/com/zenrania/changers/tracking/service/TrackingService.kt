/*
 * Runs a foreground Android service that receives location fixes from the fused location provider,
 * filters them, and keeps the accepted ones both in memory and in a SQLite repository. Bound
 * clients drive a state machine through start, stop, reset and resume. Each state change is
 * written to shared preferences together with the start time. On creation the service reads that
 * state back, so a run cut off while tracking reloads its stored fixes as INTERRUPTED.
 * startTracking starts the service, which leads to onStartCommand; that method shows the
 * notification and registers for location updates.
 */
package com.zenrania.changers.tracking.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.tracking.database.LocationRecord
import com.zenrania.changers.tracking.database.SqliteLocationRepository
import com.zenrania.changers.tracking.database.TrackingDatabaseHelper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lint's permission check is suppressed here. The location calls are wrapped in SecurityException
 * handlers, and startTracking checks the permissions on API 26 and up.
 */
@SuppressLint("MissingPermission")
class TrackingService : Service() {

    /**
     * Set in onCreate, so it must not be used before the service is created; every insert, clear
     * and findAll goes through it.
     */
    private lateinit var mDatabase: SqliteLocationRepository

    companion object {
        /**
         * A fixed id means startForeground reuses the same notification each time it runs.
         */
        private const val NOTIFICATION_ID = 127365793
        private const val CHANNEL_ID = "com.zenrania.changers.tracking"
        /**
         * The preferences file shares its name string with the channel id. It holds the state
         * ordinal and the start time in epoch milliseconds.
         */
        private const val PREFS_NAME = "com.zenrania.changers.tracking"
        private const val PREF_STATUS_KEY = "tracking_status"
        private const val PREF_START_TIME_KEY = "tracking_startTime"

        /**
         * Builds an explicit intent for this service, which startTracking passes to
         * startForegroundService or startService.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, TrackingService::class.java)
        }
    }

    /**
     * Orders records by fix time, ascending. Each argument is cast to LocationRecord, so any other
     * element type throws ClassCastException.
     */
    private class LocationTimeComparator<T> : Comparator<T> {
        override fun compare(l1: T, l2: T): Int {
            return (l1 as LocationRecord).location.time
                .compareTo((l2 as LocationRecord).location.time)
        }
    }

    /**
     * Accepts a fix when there is no last accepted fix, when it is more than minDistance meters
     * away, or when at least four update intervals have passed and its accuracy is 15 m or better.
     * With the defaults, a fix 5 m from the last one but 60000 ms later at 12 m accuracy passes
     * the third branch; at 20 m accuracy it is rejected.
     */
    private fun isFarFromLast(l: Location): Boolean {
        val last = lastLocation
        return if (last == null) {
            true
        } else if (last.distanceTo(l) > minDistance) {
            Log.d(TrackingService::class.simpleName, "New location distance is far enough. ${last.distanceTo(l)}")
            true
        } else if (last != null && (l.time - last.time) >= (4 * updateInterval) && l.accuracy <= 15) {
            Log.d(TrackingService::class.simpleName, "New location is too close to last last." +
                    "Refreshing due to time interval. Actual: ${l.time}, last: ${last.time}. After ${l.time - last.time}")
            true
        } else {
            Log.d(TrackingService::class.simpleName, "New location too close to last. Actual: ${last.distanceTo(l)}, expected: $minDistance")
            false
        }
    }

    /**
     * Filters each batch on Dispatchers.IO by accuracy, by not being older than the newest tracked
     * fix, and by distance from the last accepted fix. An accepted fix is inserted into the
     * database, gets the returned id, joins trackedLocations and becomes lastLocation, which later
     * batches compare against.
     */
    private inner class LocationResultCallback : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            GlobalScope.launch(Dispatchers.IO) {
                if (locationResult == null || locationResult.locations.isEmpty()) { return@launch }

                // Only the most recent location of the result is used
                val l = locationResult.lastLocation

                Log.d(TrackingService::class.simpleName, "New location: (${l.latitude},${l.longitude}), \n" +
                        "\t\tAccuracy: ${l.accuracy}, \n" +
                        "\t\tSpeed: ${l.speed},\n" +
                        "\t\tAge (since tracking started): ${(l.time - startTime) / 1000}s" +
                        "\n\t\t: accurate? ${hasGoodAccuracy(l)} && too old? ${isOlderThanTracked(l)} && too close? ${!isFarFromLast(l)}")

                // Set for every non-empty batch, rejected or not, so it always holds the latest
                // raw fix.
                debugLocation = l

                if (hasGoodAccuracy(l) && !isOlderThanTracked(l) && isFarFromLast(l)) {
                    val model = LocationRecord(location = l)
                    // The insert happens before the in-memory set is updated, so the record kept
                    // in memory carries its database id.
                    val id = mDatabase.insert(model)
                    trackedLocations = trackedLocations.plus(model.withId(id))
                    lastLocation = l
                }

                Log.d(TrackingService::class.simpleName, "Known locations: ${trackedLocations.size}")
            }
        }
    }

    /**
     * Returned from onBind, so in-process clients can call start, stop, reset and resume on this
     * instance.
     */
    inner class LocalBinder : Binder() {
        val service: TrackingService
            get() = this@TrackingService
    }

    /**
     * Fetched on every access instead of being cached.
     */
    private val preferences
        get() = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)

    private val binder = LocalBinder()

    /**
     * Reading this before the first non-empty location batch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var debugLocation: Location
    var title = "Tracking in background"
    var contentIntent: PendingIntent? = null
    var contentText = "Click to open"
    /**
     * When null, buildNotification falls back to R.drawable.status_icon.
     */
    var smallIcon: Int? = null
    var groupKey = "com.zenrania.changers.tracking.service.NOTIFICATION_GROUP"
    /**
     * In milliseconds. These settings are read only when startLocationUpdates or buildNotification
     * runs. The interval also scales the time rule in isFarFromLast: four intervals, which is
     * 60000 ms by default.
     */
    var updateInterval = 15000L
    var fastestInterval = 5000L
    // Min distance to refresh location in meters
    var minDistance = 10
    /**
     * The setter accepts only the high-accuracy and balanced-power priorities and throws
     * IllegalArgumentException for any other value.
     */
    private var priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY
        set(value) {
            if (value != LocationRequest.PRIORITY_HIGH_ACCURACY && value != LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
                throw IllegalArgumentException("Must be either LocationRequest.PRIORITY_HIGH_ACCURACY or LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY")
            }
            field = value
        }
    /**
     * In meters; a fix's reported accuracy must be strictly below this value.
     */
    var maxAccuracy = 1000

    /**
     * Kotlin's Set.plus keeps insertion order, so last() in isOlderThanTracked returns the most
     * recently added record.
     */
    private var trackedLocations: Set<LocationRecord> = emptySet()
    /**
     * This is the reference point for the distance rule; when it is null, the next fix that passes
     * the other checks is accepted regardless of distance.
     */
    var lastLocation: Location? = null

    /**
     * Epoch milliseconds, stamped when a fresh run enters TRACKING and saved as zero on IDLE.
     * While no fix is tracked, fixes older than this value are rejected.
     */
    private var startTime = 0L

    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private val locationCallback = LocationResultCallback()

    /**
     * Only updateState changes this, and it persists every change.
     */
    var state = TrackingState.IDLE
        private set

    /**
     * The client and the repository must exist before restoreState runs, because restoreState
     * reads or clears the database.
     */
    override fun onCreate() {
        super.onCreate()
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mDatabase = SqliteLocationRepository(TrackingDatabaseHelper(this))
        restoreState()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * Every start command re-registers for updates. START_STICKY lets the system recreate the
     * service, and the new instance restores its state in onCreate.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs first because a service started with startForegroundService must call
        // startForeground promptly.
        promoteToForeground()
        requestLastLocation()
        startLocationUpdates()
        return START_STICKY
    }

    /**
     * Resets information about previous tracking so [start] could be called again.
     *
     * If tracking has not been stopped, throws an [IllegalStateException].
     */
    fun reset() {
        if (state != TrackingState.FINISHED) {
            throw IllegalStateException("You must stop tracking first.")
        }
        trackedLocations = emptySet()
        lastLocation = null
        // The database is cleared asynchronously, so the state is already IDLE before the rows are
        // gone.
        GlobalScope.launch(Dispatchers.IO) {
            mDatabase.clear()
            Log.d(TrackingService::class.simpleName, "AFTER DELETE: ${mDatabase.findAll().size}")
        }
        updateState(TrackingState.IDLE)
    }

    /**
     * Continues an INTERRUPTED run. updateState keeps the restored start time because the previous
     * state is INTERRUPTED.
     */
    fun resume(context: Context) {
        if (state != TrackingState.INTERRUPTED) {
            throw IllegalStateException("You have no tracking to resume.")
        }
        startTracking(context)
    }

    /**
     * Starts location tracking.
     *
     * If tracking has already been started or [reset] has not been called, throws an [IllegalStateException].
     */
    fun start(context: Context) {
        if (state != TrackingState.IDLE) {
            throw IllegalStateException("You have to reset first.")
        }
        startTracking(context)
    }

    /**
     * Stops location tracking.
     *
     * If there is no tracking in progress, throws an [IllegalStateException].
     */
    fun stop() {
        if (state != TrackingState.TRACKING) {
            throw IllegalStateException("You are not tracking.")
        }
        // Leaves the foreground and stops the service, then unregisters the callback so no further
        // batches are handled.
        stopForeground(true)
        stopSelf()
        mFusedLocationClient.removeLocationUpdates(locationCallback)
        updateState(TrackingState.FINISHED)
    }

    fun getStartTime(): Long {
        return this.startTime
    }

    /**
     * Returns the fixes ordered by time, whatever order they were added in.
     */
    fun getKnownLocations(): List<Location> {
        return trackedLocations.sortedWith(LocationTimeComparator<LocationRecord>()).map { it.location }
    }

    /**
     * Does the required logic to store last location.
     */
    private fun requestLastLocation() {
        try {
            // Seeds the run with the provider's cached fix. Unlike the update callback, this path
            // skips the distance rule, and a null result stores nothing.
            mFusedLocationClient.lastLocation.addOnSuccessListener(OnSuccessListener<Location> { l ->
                l?.also {
                    Log.d(TrackingService::class.simpleName, "New location: (${l.latitude},${l.longitude}), \n" +
                            "\t\tAccuracy: ${l.accuracy}, \n" +
                            "\t\tSpeed: ${l.speed},\n" +
                            "\t\tAge (since tracking started): ${(l.time - startTime) / 1000}s \n" +
                            "\t\t: accurate? ${hasGoodAccuracy(l)} && too old? ${isOlderThanTracked(l)} && too close? ${!isFarFromLast(l)}")
                }
                if (l != null && hasGoodAccuracy(l) && !isOlderThanTracked(l)) {
                    val model = LocationRecord(location = l)
                    val id = mDatabase.insert(model)
                    trackedLocations = trackedLocations.plus(model.withId(id))
                    lastLocation = l
                }
            })
        } catch (e: SecurityException) {
            Log.e(TrackingService::class.simpleName, "Location permission denied")
        }
    }

    private fun restoreState() {
        // The state is stored as an enum ordinal, so reordering TrackingState changes what saved
        // values mean.
        val state = preferences.getInt(PREF_STATUS_KEY, TrackingState.IDLE.ordinal)

        // A stored TRACKING means the process ended mid-run. Any other value, including FINISHED,
        // starts as IDLE, and a finished run's stored fixes are dropped as reset drops them.
        if (state == TrackingState.TRACKING.ordinal || state == TrackingState.INTERRUPTED.ordinal) {
            updateState(TrackingState.INTERRUPTED)
            loadLocations()
            loadStartTime()
        } else {
            mDatabase.clear()
            updateState(TrackingState.IDLE)
        }

    }

    private fun loadLocations() {
        // Adds the stored rows to whatever is already in memory. lastLocation becomes the newest
        // fix by time, not the last one in iteration order.
        trackedLocations = trackedLocations.plus(mDatabase.findAll())
        if (trackedLocations.isNotEmpty()) {
            lastLocation = trackedLocations.maxByOrNull { it.location.time }?.location
            updateState(TrackingState.INTERRUPTED)
        }
        Log.d(TrackingService::class.simpleName, "Loaded ${trackedLocations.size} locations. Setting status to ${TrackingState.INTERRUPTED}")
    }

    private fun loadStartTime() {
        startTime = preferences.getLong(PREF_START_TIME_KEY, 0L)
    }

    /**
     * Registers for location updates.
     */
    private fun startLocationUpdates() {
        try {
            // Removing the callback first leaves a single registration that uses the current
            // interval, fastest interval and priority.
            mFusedLocationClient.removeLocationUpdates(locationCallback)
            val locationRequest = LocationRequest.create()
                .setInterval(updateInterval)
                .setFastestInterval(fastestInterval)
                .setPriority(priority)
            // A null looper delivers callbacks on the calling thread, and the callback then hands
            // the work to IO.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
        } catch (e: SecurityException) {
            Log.e(TrackingService::class.simpleName, "Location permission denied")
        }
    }

    /**
     * Always persists the new ordinal first. A fresh TRACKING, meaning the previous state was not
     * INTERRUPTED, stamps and saves startTime. IDLE saves a zero start time, and INTERRUPTED and
     * FINISHED leave the start time alone. For example, going from IDLE to TRACKING stores the
     * current time, while going from INTERRUPTED to TRACKING keeps the restored one.
     */
    private fun updateState(newState: TrackingState) {
        preferences.edit().putInt(PREF_STATUS_KEY, newState.ordinal).apply()
        if (newState == TrackingState.INTERRUPTED) {
            state = newState
        } else if (state != TrackingState.INTERRUPTED && newState == TrackingState.TRACKING) {
            startTime = System.currentTimeMillis()
            preferences.edit().putLong(PREF_START_TIME_KEY, startTime).apply()
        } else if (newState == TrackingState.IDLE) {
            preferences.edit().putLong(PREF_START_TIME_KEY, 0L).apply()
        }
        state = newState
    }

    private fun promoteToForeground() {
        startForeground(NOTIFICATION_ID, buildNotification())
    }

    /**
     * On API 26 and up, a run starts only if fine or coarse location permission is granted;
     * otherwise it logs and returns with the state unchanged. Starting the service leads to
     * onStartCommand, which begins the updates.
     */
    private fun startTracking(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            val hasCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            if (hasFineLocation != PackageManager.PERMISSION_GRANTED && hasCoarseLocation != PackageManager.PERMISSION_GRANTED) {
                Log.e(TrackingService::class.simpleName, "Location permission denied. Please request\n " +
                        "Manifest.permission.ACCESS_FINE_LOCATION or\n" +
                        " Manifest.permission.ACCESS_COARSE_LOCATION")
                return
            }
            context.startForegroundService(createIntent(context))
        } else {
            context.startService(createIntent(context))
        }
        // The state becomes TRACKING right after the service is started, before onStartCommand has
        // registered for updates.
        updateState(TrackingState.TRACKING)
    }

    /**
     * Builds a silent, ongoing notification at minimum priority; the content intent is set only
     * when a client has supplied one.
     */
    private fun buildNotification(): Notification {
        createNotificationChannel()
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        contentIntent?.also { builder.setContentIntent(it) }
        // A service the system recreated has no client yet, so it falls back to the app's icon.
        builder.setSmallIcon(smallIcon ?: R.drawable.status_icon)
        return builder
            .setDefaults(0)
            .setContentTitle(title)
            .setContentText(contentText)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSound(null)
            .setGroup(groupKey)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { return }
        val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)
        manager?.also {
            val channel = NotificationChannel(CHANNEL_ID, "com.zenrania.tracking.TrackingService",
                NotificationManager.IMPORTANCE_MIN)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * A fix without an accuracy value is rejected. With the default limit of 1000, a fix at 999.5
     * m passes and one at 1000 m does not.
     */
    private fun hasGoodAccuracy(l: Location): Boolean {
        return l.hasAccuracy() && l.accuracy < maxAccuracy
    }

    /**
     * Detects out of order locations.
     */
    private fun isOlderThanTracked(l: Location): Boolean {
        // With nothing tracked, the fix is compared against startTime; otherwise against the last
        // record in the set's order. For example, a startTime of 1000 rejects a cached fix stamped
        // 900.
        val result = if (trackedLocations.isEmpty()) {
            l.time < startTime
        } else {
            l.time < trackedLocations.last().location.time
        }
        return result
    }
}
