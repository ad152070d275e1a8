/*
 * Switches walking tracking over to the step counter in two chained stages on the executor scope.
 * First, DisconnectSource runs for ACTIVITY_WALKING. Only if it reports success are statuses
 * loaded from sourcesApi for STEP_COUNTER and saved to sourcesRepository. Every outcome of either
 * stage, success or failure, reaches the Callback through a launch on mainThread.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnableStepCounter(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val sourcesRepository: ValueStore<List<TrackingStatus>>,
    private val sourcesApi: TrackingStatusSource
) : Performable {

    override fun perform() {
        // The work starts on executor, so perform returns at once and the caller hears back only
        // through the callback.
        executor.launch {
            println("WILL ENABLE PEDOMETER")
            // DisconnectSource gets the same scopes, API and repository, so both stages work
            // against the same stored status list.
            DisconnectSource(
                object : DisconnectSource.Callback {
                    override fun onSuccess(newSources: List<TrackingStatus>) {
                        // Relaunching on executor keeps the load and save below on that scope,
                        // whichever scope DisconnectSource uses to deliver onSuccess.
                        executor.launch {
                            try {
                                // This val shadows the parameter, so the list saved and reported
                                // is the one just loaded for STEP_COUNTER, not the one passed in.
                                val newSources = sourcesApi.loadStatusesFromSource(
                                    TransactionType.ACTIVITY_WALKING,
                                    TrackingSource.STEP_COUNTER
                                )
                                // The save finishes before the callback is launched, so a listener
                                // reading sourcesRepository in onSuccess sees the new list.
                                sourcesRepository.save(newSources)

                                mainThread.launch {
                                    callback.onSuccess(newSources)
                                }
                            } catch (t: Throwable) {
                                // Any throwable from the load or the save, cancellation included,
                                // is turned into onError on mainThread.
                                mainThread.launch {
                                    callback.onError(t)
                                }
                            }
                        }
                    }

                    // A failed disconnect skips the step-counter load entirely.
                    override fun onError(throwable: Throwable) {
                        mainThread.launch {
                            callback.onError(throwable)
                        }
                    }
                },
                TransactionType.ACTIVITY_WALKING,
                executor,
                mainThread,
                sourcesApi,
                sourcesRepository
            ).perform()
        }
    }

    /**
     * On success, the callback's onSuccess method will be called.
     */
    interface Callback {

        /**
         * Called when the action has finished successfully.
         */
        fun onSuccess(newSources: List<TrackingStatus>)

        /**
         * Called when an error occurred.
         */
        fun onError(throwable: Throwable)
    }
}
