package de.solvaren.tracker.internal.work

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import de.solvaren.tracker.bus.BatteryBusEvent
import de.solvaren.tracker.controller.context.ContextProvider
import de.solvaren.tracker.controller.common.EventPublisher
import de.solvaren.tracker.settings.TrackerState
import de.solvaren.tracker.store.repository.EventRepository
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scheduler for [BatteryCheckerWorker].
 */
@Singleton
internal class BatteryCheckerScheduler @Inject constructor(
    private val workManager: WorkManager,
    private val session: TrackerState,
    private val eventRepository: EventRepository,
    private val eventBus: EventPublisher,
    contextProvider: ContextProvider
) {
    /**
     * SupervisorJob keeps the scope alive when one save fails, so later battery events and the
     * sibling save still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())

    /**
     * Registers for battery events and schedules a periodic battery state check every 30 minutes.<br>
     * The exact repeat time is not guaranteed.
     *
     * Policy:
     * * If no check was started yet: cancel running jobs and start a new one
     * * Keep already running jobs
     */
    fun start() {
        eventBus.register(this)
        val batteryCheckRequest = buildBatteryCheckRequest()
        workManager.enqueueUniquePeriodicWork(
            WORK_NAME,
            resolvePolicy(),
            batteryCheckRequest
        )
    }

    /**
     * Policy:
     * * If no check was started yet: cancel running jobs and start a new one
     * * Keep already running jobs
     */
    private fun resolvePolicy(): ExistingPeriodicWorkPolicy {
        // retryCount acts as a started-once flag here. Below 1 means never enqueued, so REPLACE
        // drops any stale work under WORK_NAME. It is then set to 1 so later calls KEEP the
        // running schedule instead of resetting its timer.
        val policy = if (session.retryCount < 1) {
            session.retryCount = 1
            ExistingPeriodicWorkPolicy.REPLACE
        } else {
            ExistingPeriodicWorkPolicy.KEEP
        }
        return policy
    }

    /**
     * Disables the battery checker.<br>
     * Also stops listening to battery events.
     */
    fun stop() {
        workManager.cancelUniqueWork(WORK_NAME)
        eventBus.unregister(this)
    }

    /**
     * Called when a battery event is published.<br>
     * Puts battery state and battery settings into the [EventRepository].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatteryEvent(event: BatteryBusEvent) {
        submitBattery(event.battery)
        submitBatterySettings(event.batterySettings)
    }

    private fun submitBattery(battery: Battery) {
        scope.launch { eventRepository.saveEvent(battery) }
    }

    private fun submitBatterySettings(batterySettings: BatterySettings) {
        scope.launch { eventRepository.saveEvent(batterySettings) }
    }

    private fun buildBatteryCheckRequest(): PeriodicWorkRequest {
        // Repeats every 30 minutes, and each run may happen anywhere in the last 15 minutes of its
        // period. 15 minutes is the smallest interval and flex WorkManager accepts.
        return PeriodicWorkRequestBuilder<BatteryCheckerWorker>(
            30, TimeUnit.MINUTES,
            15, TimeUnit.MINUTES
        ).build()
    }

    companion object {
        /**
         * start and stop must use this same unique name, or stop would not cancel the scheduled
         * check.
         */
        const val WORK_NAME = "solvaren_tracker_battery_checker_work"
    }
}
