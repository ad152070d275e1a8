package de.solvaren.tracker.controller.common.clock

import de.solvaren.tracker.controller.context.ContextProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Repeating timer: once started, calls the ticker every period until stop().
 */
class ActivityRecognitionSettings @Inject constructor(contextProvider: ContextProvider) {

    private val scope = CoroutineScope(SupervisorJob() + contextProvider.coroutineContext())
    private var job: Job? = null

    /**
     * A running timer is replaced, so only the latest ticker is called.
     */
    fun start(periodMs: Long, ticker: Ticker) {
        stop()
        job = scope.launch {
            while (isActive) {
                delay(periodMs)
                ticker.tick()
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
