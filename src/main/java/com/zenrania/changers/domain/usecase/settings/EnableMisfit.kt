/*
 * Connects a tracking source using the given code. On the executor scope it first runs
 * DisconnectSource for TransactionType.ACTIVITY_WALKING, and only when that reports success does
 * it call connectWithCode, save the result and pass it on. Every result reaches the callback
 * through a coroutine launched on mainThread. A blank code skips both steps and requests
 * authorization instead.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnableMisfit(
    private val callback: PerformCallback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val sourcesRepository: ValueStore<List<TrackingStatus>>,
    private val code: String,
    private val sourcesApi: TrackingStatusSource
) :
    Performable {

    interface PerformCallback {
        fun onSuccess(newSources: List<TrackingStatus>)
        fun onError(throwable: Throwable)
        fun onMisfitAuthorizationRequired()

        fun onComplete()
    }

    override fun perform() {
        executor.launch {
            println("WILL ENABLE MISFIT")
            // Whitespace-only codes such as "  " also count as blank, so sourcesApi is never
            // called for them.
            if (code.isBlank()) {
                println("NO TOKEN, NO CONNECTED SOURCE. WILL GIVE UP")
                mainThread.launch {
                    callback.onMisfitAuthorizationRequired()
                }
            } else {
                DisconnectSource(object : DisconnectSource.Callback {
                    override fun onError(throwable: Throwable) {
                        mainThread.launch {
                            callback.onError(throwable)
                        }
                    }

                    // The list produced by the disconnect is ignored. Callers get the list from
                    // connectWithCode, which is saved before onSuccess so the repository already
                    // holds it.
                    override fun onSuccess(newSources: List<TrackingStatus>) {
                        executor.launch {
                            try {
                                // If this throws, neither save nor onSuccess runs for this
                                // attempt.
                                val connectResult =
                                    sourcesApi.connectWithCode(code)
                                sourcesRepository.save(connectResult)

                                mainThread.launch {
                                    callback.onSuccess(connectResult)
                                }
                            } catch (error: Throwable) {
                                // Routed through this callback's own onError
                                mainThread.launch { onError(error) }
                            }
                        }
                    }
                }, TransactionType.ACTIVITY_WALKING, executor, mainThread, sourcesApi, sourcesRepository).perform()
            }
        }
    }
}
