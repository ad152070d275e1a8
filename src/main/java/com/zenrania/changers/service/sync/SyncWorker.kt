/*
 * Runs the app's periodic background sync through WorkManager. The companion schedules one unique
 * periodic request, using the class name as both the unique name and the tag, and cancels the work
 * by that tag. When the work starts, startWork hands a ResolvableFuture to a new thread. There
 * performSync checks connectivity, the account token and the app version, runs each merged submit
 * and update task from SyncTaskFactory with retries, records each success time, broadcasts start
 * and finish intents, and resolves the future. Skipped syncs still resolve as success; only an
 * exception escaping the task loop resolves as failure.
 */
package com.zenrania.changers.service.sync

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.concurrent.futures.ResolvableFuture
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zenrania.changers.app.App
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.analytics.logEvent2 as logEvent
import com.zenrania.changers.googlefit.SolvaRenManager
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.service.stepcounter.StepCounterService
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.SharedUiUtils
import com.google.common.util.concurrent.ListenableFuture
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class SyncWorker(appContext: Context, params: WorkerParameters) :
    ListenableWorker(appContext, params) {
    companion object {

        private val TAG = SyncWorker::class.java.canonicalName!!

        const val ACTION_SYNC_STARTED = "com.zenrania.changers.ACTION_SYNC_STARTED"
        const val ACTION_FINISHED_SYNC_SUCCESS =
            "com.zenrania.changers.ACTION_FINISHED_SYNC_SUCCESS"
        const val ACTION_FINISHED_SYNC_FAIL = "com.zenrania.changers.ACTION_FINISHED_SYNC_FAIL"

        /**
         * Debug values are in seconds and release values in minutes, and scheduleSync picks the
         * unit together with the value based on debugMode.
         */
        private const val DEBUG_INTERVAL = 60L // seconds
        private const val DEBUG_FLEX_INTERVAL = 59L // seconds
        private const val RELEASE_INTERVAL = 360L // minutes
        private const val RELEASE_FLEX_INTERVAL = 359L // minutes

        private const val debugMode = false

        /**
         * Total number of calls invokeWithRetry makes before giving up, counting the first one.
         */
        private const val MAX_ATTEMPTS = 3

        /**
         * Blocks the calling thread on the WorkManager future. An empty result, an interrupted
         * wait or a failed lookup all give false.
         */
        private fun hasActiveWork(tag: String): Boolean {
            val workManager: WorkManager = WorkManager.getInstance()
            val statuses: ListenableFuture<List<WorkInfo>> = workManager.getWorkInfosByTag(tag)

            try {
                val workInfoList: List<WorkInfo> = statuses.get()
                var running = false

                for (workInfo in workInfoList) {
                    AppLogger.logRaw(TAG, "Work info found: $workInfo")
                    AppLogger.logRaw(TAG, "\t\tID: ${workInfo.id}")
                    AppLogger.logRaw(TAG, "\t\tTAGS: ${workInfo.tags}")
                    AppLogger.logRaw(TAG, "\t\tSTATE: ${workInfo.state.name}")
                    AppLogger.logRaw(TAG, "\t\tOUTPUT DATA: ${workInfo.outputData}")

                    running = workInfo.state === WorkInfo.State.RUNNING
                            || workInfo.state === WorkInfo.State.ENQUEUED
                }

                return running
            } catch (e: ExecutionException) {
                e.printStackTrace()
                return false
            } catch (e: InterruptedException) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * Calls the function up to MAX_ATTEMPTS times, counting any Throwable as a failed attempt
         * and sleeping one second after each failure, and returns true on the first success. With
         * MAX_ATTEMPTS = 3, a task that fails every time blocks the thread for about three seconds
         * before false is returned.
         */
        private fun invokeWithRetry(function: (() -> Boolean)): Boolean {
            var attempts = 0
            var result = false

            do {
                result = try {
                    function.invoke()
                } catch (t: Throwable) {
                    false
                }
                if (result) return true else Thread.sleep(1000)

                attempts++
            } while (attempts < MAX_ATTEMPTS)

            return result
        }

        /**
         * Cancels by the tag that scheduleSync attaches to the request, so periodic sync stops
         * until scheduleSync runs again.
         */
        fun cancelSync() {
            WorkManager.getInstance().cancelAllWorkByTag(TAG)
        }

        fun scheduleSync() {
            AppLogger.logRaw(TAG, "Setup SyncWorker ($TAG)")

            // The work waits until the battery is not low and a network is connected.
            val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val duration = if (debugMode) DEBUG_INTERVAL else RELEASE_INTERVAL
            val durationUnit: TimeUnit =
                if (debugMode) TimeUnit.SECONDS else TimeUnit.MINUTES
            val flexDuration = if (debugMode) DEBUG_FLEX_INTERVAL else RELEASE_FLEX_INTERVAL
            val flexDurationUnit: TimeUnit =
                if (debugMode) TimeUnit.SECONDS else TimeUnit.MINUTES

            // In release mode the period is 360 minutes with a 359-minute flex window, so each run
            // may happen anywhere in the last 359 minutes of its six-hour period.
            val request = PeriodicWorkRequest.Builder(
                SyncWorker::class.java,
                duration,
                durationUnit,
                flexDuration,
                flexDurationUnit
            )
                .addTag(TAG)
                .setConstraints(constraints)
                .build()

            // KEEP leaves an already scheduled request with this unique name untouched, so calling
            // scheduleSync again does not reset the period.
            WorkManager.getInstance().enqueueUniquePeriodicWork(
                TAG, ExistingPeriodicWorkPolicy.KEEP, request
            )

            AppLogger.logRaw(TAG, "Scheduled: SyncWorker ($TAG)!")
        }
    }

    /**
     * WorkManager calls startWork on the main thread, so the blocking sync runs on a new thread,
     * and WorkManager waits on the returned future until performSync sets it.
     */
    override fun startWork(): ListenableFuture<Result> {
        val b = ResolvableFuture.create<Result>()

        object : Thread() {
            override fun run() {
                super.run()
                performSync(b)
            }
        }.start()

        return b
    }

    /**
     * Each failing check is logged and ends the sync early. saveAccountToken runs here as a side
     * effect, storing the account's auth token in EntityIdStore before performSync reads it.
     */
    private fun shouldSkipSync(context: Context, account: Account?): Boolean {
        if (!SharedUiUtils.isNetworkConnected(context)) {
            AppLogger.logRaw(TAG, "Not connected")
            return true
        }

        if (!saveAccountToken(account)) {
            AppLogger.logRaw(TAG, "Invalid token")
            return true
        }

        if (!isVersionSupported()) {
            AppLogger.logRaw(TAG, "Outdated version")
            logEvent("outdated_version_trying_to_sync")
            return true
        }
        return false
    }

    private fun performSync(future: ResolvableFuture<Result>) {
        val context = App.context

        try {
            val account = LoginAuthenticator.findAccount(context)
            AppLogger.logRaw(TAG, "Synchronizing ${account?.name}")

            val tokenStore = EntityIdStore
            // Because of short-circuiting, tokenStore.load() is read only after shouldSkipSync has
            // saved a fresh token. A skipped sync still resolves as success, so the attempt is not
            // reported as a failure.
            if (shouldSkipSync(context, account) || tokenStore.load().isBlank()) {
                future.set(Result.success())
                return
            }

            val registry = SyncTaskFactory(tokenStore)

            StepCounterService.startIfSupported(context)
            SolvaRenManager.startSolvaRenIfEnabled()

            val bundle = Bundle().apply { putString("service_name", TAG) }
            logEvent("sync_started_worker", bundle)
            context.sendBroadcast(Intent(ACTION_SYNC_STARTED))

            // Submit and update tasks are merged into a set, which drops duplicates, and then
            // sorted by the tasks' own ordering, so the run order does not depend on which list a
            // task came from.
            val tasks = registry.getSubmitTasks().toMutableSet().apply { addAll(registry.getUpdateTasks()) }.sorted()

            AppLogger.logRaw(TAG, "Performing sync…")
            for (task in tasks) {
                AppLogger.logRaw(
                    TAG,
                    "Executing: ${task.name}. Last executed: ${
                        DateTime(task.lastExecuted).toString(DateTimeFormat.fullDateTime())
                    }"
                )
                // A task that still fails after its retries is passed over without ending the
                // sync. Only successful tasks get a new timestamp, so a failing task keeps its
                // older last-success time.
                val success = invokeWithRetry { task.execute() }
                if (success) {
                    LastSuccessTimeRepository.setTimestamp(task.name, DateTime.now().millis)
                }
            }

            context.sendBroadcast(Intent(ACTION_FINISHED_SYNC_SUCCESS))
            val extras = Bundle().apply {
                putString("service name", TAG)
            }
            logEvent("sync_finished_successfully_worker", extras)

            // Reached whenever no exception escaped, even if some tasks failed.
            App.prefs.firstSyncFinished = true
            future.set(Result.success())
        } catch (e: Exception) {
            AppLogger.logException(TAG, e)
            context.sendBroadcast(Intent(ACTION_FINISHED_SYNC_FAIL))
            logEvent("sync_failed_worker", Bundle().apply {
                putString("service name", TAG)
                putString("error", Log.getStackTraceString(e))
            })
            future.set(Result.failure())
        }
    }

    /**
     * Returns true and stores the token only when an account exists and its fetched token is
     * non-blank. A null account or a blank token gives false.
     */
    private fun saveAccountToken(account: Account?): Boolean {
        if (account != null) {
            val token =
                LoginAuthenticator.fetchAuthToken(account)

            if (!token.isNullOrBlank()) {
                EntityIdStore.save(token)
                return true
            }
        }
        return false
    }

    /**
     * Sync is allowed only while the stored versionNeedingUpgrade is below the hardcoded current
     * version. An equal or higher value blocks it.
     */
    private fun isVersionSupported(): Boolean {
        val currentVersion = 5036
        AppLogger.logRaw(
            TAG,
            "versionNeedingUpgrade: ${App.prefs.versionNeedingUpgrade}, current version: $currentVersion"
        )
        return (App.prefs.versionNeedingUpgrade < currentVersion)
    }
}
