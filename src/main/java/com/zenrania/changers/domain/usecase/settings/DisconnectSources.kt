/*
 * Disconnects each given transaction type in turn by chaining DisconnectSource runs. Each success
 * starts a run on the remaining list, so only one disconnect request is in flight at a time. An
 * error stops the chain and reaches the caller's callback on mainThread.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DisconnectSources(private val callback: DisconnectSource.Callback,
                        private val mobilityTypes: List<TransactionType>,
                        private val executor: CoroutineScope,
                        private val mainThread: CoroutineScope,
                        private val sourcesApi: TrackingStatusSource,
                        private val sourcesRepository: ValueStore<List<TrackingStatus>>): Performable {

    override fun perform() {
        disconnectSources(mobilityTypes, callback)
    }

    // Disconnects the sources one after another; only the last one reports success to the callback
    private fun disconnectSources(sources: List<TransactionType>, callback: DisconnectSource.Callback) {
        val remainingSourcesCallback = object: DisconnectSource.Callback {
            override fun onSuccess(newSources: List<TrackingStatus>) {
                // Recurses with the head dropped; for example, [A, B, C] runs A, then [B, C], then
                // [C] with the caller's callback.
                disconnectSources(sources.drop(1), callback)
            }

            override fun onError(throwable: Throwable) {
                // A failure ends the chain, so the sources after the failing one are not
                // attempted.
                mainThread.launch { callback.onError(throwable) }
            }
        }
        // The last source gets the caller's callback directly, so its onSuccess carries that run's
        // newSources. The list must be non-empty, because first() throws otherwise.
        DisconnectSource(
            if (sources.size == 1) callback else remainingSourcesCallback,
            sources.first(),
            executor,
            mainThread,
            sourcesApi,
            sourcesRepository
        ).perform()
    }
}
