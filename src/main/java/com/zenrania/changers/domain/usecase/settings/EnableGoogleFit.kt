/*
 * Enables Google Fit as a tracking source in two stages: it first runs DisconnectSource on the
 * current source, and only if that succeeds does it load the Google Fit statuses for the given
 * transaction type. The loaded list is saved to the repository, then reported to the caller. Work
 * runs in the executor scope, while every callback to the caller is launched in the mainThread
 * scope.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnableGoogleFit(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val transactionType: TransactionType,
    private val sourcesRepository: ValueStore<List<TrackingStatus>>,
    private val sourcesApi: TrackingStatusSource
) : Performable {
    override fun perform() {
        // perform returns at once, and the result arrives later through the callback.
        executor.launch {
            println("WILL ENABLE FITBIT")
            // Disconnect the current source first, then load and store the Google Fit statuses.
            DisconnectSource(
                object : DisconnectSource.Callback {
                    override fun onError(
                        throwable: Throwable
                    ) {
                        // If the disconnect fails, the error is passed on and nothing is loaded or
                        // saved.
                        mainThread.launch { callback.onError(throwable) }
                    }

                    override fun onSuccess(
                        newSources: List<TrackingStatus>
                    ) {
                        executor.launch {
                            try {
                                val newSources1 = sourcesApi.loadStatusesFromSource(
                                    transactionType,
                                    TrackingSource.GOOGLE_FIT
                                )
                                // The list is saved before onSuccess, so the caller sees statuses
                                // that are already stored.
                                sourcesRepository.save(newSources1)
                                mainThread.launch { callback.onSuccess(newSources1) }
                            } catch (throwable: Throwable) {
                                // This catch covers both the load and the save, so a failed save
                                // reports an error instead of success.
                                mainThread.launch { callback.onError(throwable) }
                            }
                        }
                    }
                },
                transactionType,
                executor,
                mainThread,
                sourcesApi,
                sourcesRepository
            ).perform()
        }
    }

    interface Callback {
        fun onSuccess(newSources: List<TrackingStatus>)
        fun onError(throwable: Throwable)
    }
}
