/*
 * Connects Fitbit as a tracking source from an authorization code, running work on the executor
 * scope and posting callbacks through the main-thread scope. With a non-blank code it first
 * disconnects the walking source; only if that succeeds does it connect Fitbit, save the returned
 * statuses and report them.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnableFitbit(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val sourcesRepository: ValueStore<List<TrackingStatus>>,
    private val code: String,
    private val sourcesApi: TrackingStatusSource
) : Performable {

    override fun perform() {
        executor.launch {
            println("WILL ENABLE FITBIT")

            // Blank covers empty and whitespace-only codes, so no disconnect or network call is
            // made.
            if (code.isBlank()) {
                println("NO TOKEN, NO CONNECTED SOURCE. WILL GIVE UP")
                mainThread.launch { callback.onFitbitAuthorizationRequired() }
            } else {
                // Disconnect the walking source first, then connect Fitbit with the code
                with(object : DisconnectSource.Callback {
                    // The statuses passed in here are ignored; the saved and reported list comes
                    // from connectFitbit.
                    override fun onSuccess(newSources: List<TrackingStatus>) {
                        executor.launch {
                            try {
                                val items =
                                        sourcesApi.connectFitbit(code)

                                // Saving comes before the success callback, so a failed save is
                                // caught below and reported as an error.
                                sourcesRepository.save(items)

                                mainThread.launch { callback.onSuccess(items) }
                            } catch (e: Throwable) {
                                mainThread.launch { callback.onError(e) }
                            }
                        }
                    }

                    // A failed disconnect ends the flow here, so Fitbit is never connected.
                    override fun onError(throwable: Throwable) {
                        mainThread.launch { callback.onError(throwable) }
                    }
                }) {
                    // Inside with, this is the anonymous callback above, so DisconnectSource
                    // reports back to it.
                    DisconnectSource(this, TransactionType.ACTIVITY_WALKING, executor, mainThread, sourcesApi, sourcesRepository).perform()
                }
            }
        }
    }

    interface Callback {
        fun onStarted()
        fun onSuccess(newSources: List<TrackingStatus>)
        fun onError(throwable: Throwable)
        fun onFitbitAuthorizationRequired()
    }
}
