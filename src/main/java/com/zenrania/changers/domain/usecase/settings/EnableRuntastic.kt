/*
 * Connects a tracking source using a stored code, running work on the executor scope and reporting
 * every outcome to Callback on the mainThread scope. With a blank code it only reports that
 * authorization is required; otherwise it runs DisconnectSource for the walking source first and
 * calls authorizeWithCode only after that succeeds.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnableRuntastic constructor(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val sourcesRepository: ValueStore<List<TrackingStatus>>,
    private val code: String,
    private val sourcesApi: TrackingStatusSource
) : Performable {

    interface Callback {
        fun onStarted()
        fun onRuntasticAuthorizationRequired()
        fun onError(throwable: Throwable)
        fun onSuccess()
    }

    override fun perform() {
        executor.launch {
            println("WILL ENABLE RUNTASTIC")
            // A blank code skips both the disconnect and the authorization and reports onRuntasticAuthorizationRequired.
            if (code.isBlank()) {
                println("NO TOKEN, NO CONNECTED SOURCE. WILL GIVE UP")
                mainThread.launch { callback.onRuntasticAuthorizationRequired() }
            } else {
                // Disconnect the current walking source first, then authorize with the code
                DisconnectSource(object : DisconnectSource.Callback {
                    override fun onSuccess(newSources: List<TrackingStatus>) {
                        // Authorization starts only after the disconnect reports success, and any
                        // throwable from authorizeWithCode is caught below.
                        executor.launch {
                            try {
                                sourcesApi.authorizeWithCode(code)
                                mainThread.launch { callback.onSuccess() }
                            } catch (e: Throwable) {
                                // This resolves to the anonymous object's own onError, which
                                // launches callback.onError on mainThread again, so authorization
                                // failures take the same error path as disconnect failures.
                                mainThread.launch { onError(e) }
                            }
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        mainThread.launch { callback.onError(throwable) }
                    }

                }, TransactionType.ACTIVITY_WALKING, executor, mainThread, sourcesApi, sourcesRepository).perform()
            }
        }
    }

}
