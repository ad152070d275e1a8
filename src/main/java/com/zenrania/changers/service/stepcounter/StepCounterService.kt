/*
 * Runs a foreground service that shows today's step total in an ongoing notification and regularly
 * submits step records that are not yet synced. The companion object starts the service with a
 * start action and sets a 15-minute alarm that restarts it through the same intent. It stops the
 * service with a stop action, and it holds one StepCounterDataService that all service instances
 * in the process share. On the start action, a main-thread handler runs AuthTokenTask. Once a
 * non-blank token arrives, its callback saves the token, submits dirty steps, moves the alarm
 * forward and reposts itself after five minutes.
 */
package com.zenrania.changers.service.stepcounter

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.stepcounter.store.StepsDocumentMapper
import com.zenrania.changers.data.access.TransactionMapper
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import com.zenrania.changers.service.sync.SyncTaskFactory
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.NumberFormatter
import com.zenrania.changers.shared.formatting.UiUtils
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.view.shared.SharedUiUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class StepCounterService : Service() {
    private val binder = LocalBinder()
    private val startMode: Int = START_STICKY // indicates how to behave if the service is killed
    private val allowRebind: Boolean = false // indicates whether onRebind should be used
    /**
     * Every scheduling path calls removeCallbacksAndMessages(null) before posting, so at most one
     * submit round is pending at a time.
     */
    internal val handler = Handler(Looper.getMainLooper())
    private var _isRunning = false
    private val submitTask = AuthTokenTask()

    companion object {
        const val TAG = "PedometerService"
        // Lives in the companion, so it outlives individual service instances; it stays null until
        // getDataService first runs or after clearDataService.
        private var dataService: StepCounterDataService? = null
        private const val NOTIFICATION_ID = 2727
        private const val START_FOREGROUND_ACTION = "start foreground"
        private const val STOP_FOREGROUND_ACTION = "stop foreground"
        private const val ALARM_REQUEST_CODE = 2729

        private fun getAlarmDelay(): Long {
            return TimeUnit.MINUTES.toMillis(15)
        }

        private fun getSubmitInterval(): Long {
            return TimeUnit.MINUTES.toMillis(5)
        }

        // ELAPSED_REALTIME is the non-wakeup alarm type, so a sleeping device receives the alarm
        // only when it next wakes, and setAndAllowWhileIdle lets it fire during idle mode.
        private fun setAlarm(context: Context) {
            val pendingIntent = createPendingIntent(context)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            val nextAlarmTime = SystemClock.elapsedRealtime() + getAlarmDelay()
            if (alarmManager != null && pendingIntent != null) {
                AlarmManagerCompat.setAndAllowWhileIdle(
                    alarmManager,
                    AlarmManager.ELAPSED_REALTIME,
                    nextAlarmTime,
                    pendingIntent
                )
                // The logged time adds the delay to wall-clock now, so it only approximates the
                // elapsed-realtime trigger.
                AppLogger.logRaw(
                    TAG,
                    "Alarm set to ${DateTime.now().plus(getAlarmDelay()).toString(DateTimeFormat.fullDateTime())}"
                )
            } else {
                AppLogger.logWithTag(
                    TAG,
                    "Alarm cannot be set. AlarmManager: $alarmManager. PendingIntent: $pendingIntent"
                )
            }
        }

        // Rebuilds the PendingIntent with the same request code and start intent, so AlarmManager
        // matches it against the one setAlarm registered.
        private fun cancelAlarm(context: Context) {
            val pendingIntent = createPendingIntent(context)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (pendingIntent != null && alarmManager != null) {
                alarmManager.cancel(pendingIntent)
            }
            AppLogger.logRaw(TAG, "Alarm cancelled.")
        }

        private fun createPendingIntent(context: Context): PendingIntent? {
            val intent = createStartIntent(context)
            // From Android O, an alarm cannot start a background service with startService, so a
            // foreground-service PendingIntent is used; the service then has to call
            // startForeground promptly, which onCreate and onStartCommand both do.
            val pendingIntent: PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getService(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            return pendingIntent
        }

        private fun cancelNotification(context: Context) {
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.cancel(NOTIFICATION_ID)
        }

        // After the first call the cached instance is returned without checking the enabled state
        // again, so whether the listener was started depends on the state when the instance was
        // built.
        private fun getDataService(context: Context): StepCounterDataService {
            dataService?.let {
                return it
            }
            val service =
                StepCounterDataService(StepsDocumentMapper(App.database))
            if (isStepCounterEnabled()) {
                service.startListening(context)
            }
            dataService = service
            return service
        }

        // Dropping the cache makes the next getDataService build a new instance and read the
        // enabled state again.
        fun clearDataService(context: Context) {
            dataService = null
        }

        // Enabled only when a tracking-status record exists for the walking activity code and
        // names STEP_COUNTER as its source.
        private fun isStepCounterEnabled(): Boolean {
            val status = TrackingStatusRepository(App.database).findById(TransactionType.ACTIVITY_WALKING.code.toLong())
            return status?.sourceId == TrackingSource.STEP_COUNTER
        }

        // The stop intent reaches onStartCommand, which posts the foreground notification and then
        // removes it. Cancelling the alarm keeps it from starting the service again.
        fun killForegroundService(context: Context) {
            AppLogger.logRaw(TAG, "Kill step counter foreground service")
            context.startService(createIntent(context).apply { action = STOP_FOREGROUND_ACTION })
            cancelNotification(context)
            context.startService(createIntent(context).apply { action = STOP_FOREGROUND_ACTION })
            cancelNotification(context)
            cancelAlarm(context)
        }

        fun startIfSupported(context: Context) {
            AppLogger.logRaw(
                StepCounterService::class.java.simpleName,
                "Step counter supported? ${UiUtils.hasStepSensors(context)} Step counter enabled? ${isStepCounterEnabled()}"
            )

            // Nothing is started and no alarm is set unless both conditions hold.
            if (UiUtils.hasStepSensors(context) && isStepCounterEnabled()) {
                ContextCompat.startForegroundService(
                    context,
                    createIntent(context).apply { action = START_FOREGROUND_ACTION })
                setAlarm(context)
                AppLogger.logRaw(TAG, "Setup step counter foreground service")
            }
        }

        fun createStartIntent(context: Context): Intent {
            return createIntent(context).apply {
                action = START_FOREGROUND_ACTION
            }
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, StepCounterService::class.java)
        }
    }

    /**
     * Reads every transaction on each refresh. Example: listener 3000, logged walking and running
     * 2500, walking from activity 400; steps is max(2500, 3000) = 3000 and the title shows 3400.
     */
    private fun createNotification(stepCounterDataService: StepCounterDataService): Notification {
        // The content intent opens SplashActivityAuto with request code 0, immutable.
        val replyIntentRequestCode = 0
        val intent = SplashActivityAuto.createIntent(this)
        val replyIntent = PendingIntent.getActivity(
            this,
            replyIntentRequestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE)

        val today = LocalDate.now()
        val app = App

        val todayTransactions =
            TransactionMapper(app.database).findAll()

        val todayStepsFromActivity = ValueFormatter.sumWalkingStepsOnDay(today, todayTransactions)

        val todayStepsFromListener =
            stepCounterDataService.todaySteps().toInt()
        val stepsLogged = ValueFormatter.sumWalkingAndRunningStepsOnDay(today, todayTransactions)

        // Taking the larger value keeps the listener count and the logged count from being added
        // together.
        val steps = maxOf(stepsLogged, todayStepsFromListener)
        val todaySteps = steps + todayStepsFromActivity

        val goalSteps = app.prefs.stepsGoal
        AppLogger.logRaw(
            TAG,
            "Will update notification. Listener " +
                    "count: $todayStepsFromListener. Activity count: $stepsLogged -> Using $steps"
        )
        AppLogger.logRaw(
            TAG,
            "Update notification. Steps: $todaySteps. Goal: $goalSteps"
        )
        val stepsWithLabelFormatted = NumberFormatter.formatWholeNumber(todaySteps)
        val title = ApplangaStrings.getStringWithArgs(
            this, R.string.pedometer_notification_title, stepsWithLabelFormatted
        )
        val body =
            ApplangaStrings.getStringWithArgs(
                this, R.string.pedometer_notification_message, NumberFormatter.formatWholeNumber(goalSteps)
            )

        @Suppress("DEPRECATION")
        val builder = NotificationCompat
            .Builder(this, "com.zenrania.changers.notification_channel_step_counter")
            .apply {
                // The condition is strictly greater than O, so the group is set only from API 27
                // upward.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    setGroup("com.zenrania.changers.tracking")
                }
            }
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.status_icon)
            .setContentIntent(replyIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(app.getHighPriority())
            .setCategory(NotificationCompat.CATEGORY_SERVICE)

        return builder.build()
    }

    /**
     * Any failure while building or posting the notification is logged and swallowed, so callers
     * in the submit flow keep running.
     */
    internal fun updateNotification(stepCounterDataService: StepCounterDataService) {
        try {
            val notification = createNotification(stepCounterDataService)
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.notify(NOTIFICATION_ID, notification)
        } catch (e: Exception) {
            AppLogger.logThrowable(e)
        }
    }

    /**
     * True after a start action is accepted, and false again after a stop action or onDestroy.
     */
    fun isRunning(): Boolean = _isRunning

    inner class LocalBinder : Binder() {
        fun getService(): StepCounterService = this@StepCounterService
    }

    /**
     * Only in-process clients can use the returned LocalBinder; onUnbind returns false, so
     * onRebind is never requested.
     */
    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.logRaw(TAG, "Step counter service started")
        // Calling startForeground here meets the foreground-service start requirement even before
        // the first onStartCommand.
        startForeground(NOTIFICATION_ID, createNotification(getDataService(this)))
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        this._isRunning = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        AppLogger.logRaw(TAG, "onStartCommand: ${intent?.action}")
        // Runs for every command, including stop and null intents, and refreshes the notification
        // each time.
        startForeground(NOTIFICATION_ID, createNotification(getDataService(this)))

        // Clears pending rounds and posts the submit task at once, so a repeated start intent
        // restarts the cycle instead of adding a second one.
        if (intent?.action == START_FOREGROUND_ACTION) {
            handler.removeCallbacksAndMessages(null)
            handler.post(submitTask)
            if (!isStepCounterEnabled()) {
                stopForeground(/* removeNotification = */true)
                stopSelf()
                return START_NOT_STICKY
            }
            _isRunning = true
            // START_STICKY lets the system recreate the service after a kill; a redelivered null
            // intent matches neither action, so only the notification is refreshed and no submit
            // round is posted.
            return startMode
        }

        if (intent?.action == STOP_FOREGROUND_ACTION) {
            handler.removeCallbacksAndMessages(null)
            stopForeground(/* removeNotification = */true)
            stopSelf()
            _isRunning = false
        }
        // Reached for the stop action, for unknown actions and for a null intent.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        super.onUnbind(intent)
        return allowRebind
    }

    /**
     * A single instance, submitTask, is posted by onStartCommand and reposted by its own callback,
     * which forms the five-minute loop.
     */
    inner class AuthTokenTask : Runnable {
        override fun run() {
            LoginAuthenticator.requestAuthToken(this@StepCounterService, AuthTokenCallback())
        }

        inner class AuthTokenCallback : AccountManagerCallback<Bundle> {
            override fun run(future: AccountManagerFuture<Bundle>?) {
                try {
                    val result = future?.result
                    // A blank or missing token does nothing and schedules nothing, so the loop
                    // pauses until the next start intent or alarm.
                    result?.getString(AccountManager.KEY_AUTHTOKEN)?.takeIf(String::isNotBlank)?.let {
                        EntityIdStore.save(it)
                        AppLogger.logRaw(TAG, "Saved auth token. Will submit steps.")
                        retrieveAndSubmitStepCounterData()
                        // Cancelling and setting the alarm again pushes it 15 minutes ahead on
                        // each successful round, so the alarm fires only if the five-minute loop
                        // stalls.
                        cancelAlarm(this@StepCounterService)
                        setAlarm(this@StepCounterService)
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed(this@AuthTokenTask, getSubmitInterval())
                    }
                } catch (e: Exception) {
                    // Errors from future.result are logged here and leave the loop without a
                    // repost.
                    AppLogger.logException(TAG, e)
                }
            }
        }
    }

    /**
     * Submits dirty step records when the step counter is selected as the tracking source, and
     * refreshes the notification on every path past that check.
     */
    fun retrieveAndSubmitStepCounterData() {
        if (!isStepCounterEnabled()) {
            AppLogger.logRaw(
                StepCounterService::class.java.simpleName,
                "Step counter disabled. Not sending anything."
            )
            return
        }
        val powerManager = (getSystemService(POWER_SERVICE) as PowerManager)
        // The wake lock expires by itself after 15 seconds. Each release is guarded by isHeld
        // because that timeout may already have released it.
        val wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK, "Changers::SubmitStepCount"
        ).apply {
            acquire(TimeUnit.SECONDS.toMillis(15))
        }

        printTodaySteps()
        val taskParams = SyncTaskFactory(EntityIdStore).getSubmitStepsTask()

        val applicationContext = applicationContext
        val stepCounterDataService = getDataService(applicationContext)
        // This call also writes zero-step dirty records back as clean, so only records with steps
        // are counted here.
        val dirtySteps = stepCounterDataService.dirtySteps()

        if (dirtySteps.isEmpty()) {
            AppLogger.logRaw(StepCounterService::class.java.simpleName, "no dirty steps")
            // Reattaches the sensor listener when there is nothing to send.
            stepCounterDataService.startListening(this)
            updateNotification(stepCounterDataService)
            if (wakeLock.isHeld) {
                wakeLock.release()
            }
            return
        }
        // Without a network the records stay dirty and are retried on the next round.
        if (!SharedUiUtils.isNetworkConnected(App.context)) {
            AppLogger.logRaw(
                StepCounterService::class.java.simpleName,
                "Network unavailable. Not sending anything."
            )
            updateNotification(stepCounterDataService)
            if (wakeLock.isHeld) {
                wakeLock.release()
            }
            return
        }

        // The submission runs on the IO dispatcher. A failure is logged, and the notification is
        // refreshed on the main thread whatever the outcome.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                taskParams.execute()
            } catch (e: Throwable) {
                AppLogger.logError(TAG, "Cannot submit step counter steps", e)
            }
            GlobalScope.launch(Dispatchers.Main) {
                updateNotification(stepCounterDataService)

                if (wakeLock.isHeld) {
                    wakeLock.release()
                }
            }
        }
    }

    private fun printTodaySteps() {
    }
}
