/*
 * Reloads and stores the tracking statuses for one transaction type, choosing the reload call from
 * the source that type currently uses. perform runs on executor, reads fresh statuses from
 * sourcesRepository, then either hands them back unchanged or fetches a new list through
 * sourcesApi and saves it. Every outcome, including thrown errors, reaches the Callback through a
 * coroutine launched on mainThread.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DisconnectSource (private val callback: Callback, private val transactionType: TransactionType,
                        private val executor: CoroutineScope,
                        private val mainThread: CoroutineScope,
                        private val sourcesApi: TrackingStatusSource,
                        private val sourcesRepository: ValueStore<List<TrackingStatus>>
) : Performable {

    /**
     * This is true when some other activity uses the same sourceId. For example, if another
     * activity shares this type's source, the whole list is not reloaded; only cached statuses for
     * transactionType are fetched.
     */
    private fun containsMatchingSource(currentSource: TrackingStatus, currentStatus: List<TrackingStatus>): Boolean {
        return currentStatus.any {
            it.activityId != transactionType && it.sourceId == currentSource.sourceId
        }
    }

    private fun isManual(currentSource: TrackingStatus?): Boolean = currentSource?.sourceId == TrackingSource.MANUAL

    override fun perform() {

        executor.launch {
            try {
                // Either `!!` throws if fetchFresh gives null or no entry has this
                // transactionType. The catch below turns that into onError.
                val currentStatus: List<TrackingStatus> = sourcesRepository.fetchFresh()!!
                val currentSource: TrackingStatus = currentStatus.firstOrNull { it.activityId == transactionType }!!


                // A manual source needs no reload. The current list is reported as is and nothing
                // is saved.
                if (isManual(currentSource)) {
                    mainThread.launch {
                        callback.onSuccess(currentStatus)
                    }
                    // This return exits only the launched coroutine, not perform, which has
                    // already returned.
                    return@launch
                }

                if (containsMatchingSource(currentSource, currentStatus)) {
                    val statusNewSource = sourcesApi.loadCachedStatuses(transactionType)
                    sourcesRepository.save(statusNewSource)
                    mainThread.launch {
                        callback.onSuccess(statusNewSource)
                    }
                    return@launch
                }

                // Each known source maps to its own loader. Any other sourceId falls back to the
                // cached statuses for transactionType.
                val newState: List<TrackingStatus> = when (currentSource.sourceId) {
                    TrackingSource.FITBIT -> sourcesApi.loadAllActivityStatuses()
                    TrackingSource.MISFIT -> sourcesApi.loadTrackingStatuses()
                    TrackingSource.GARMIN -> sourcesApi.loadRemoteStatusesForActivity(transactionType)
                    else -> sourcesApi.loadCachedStatuses(transactionType)
                }
                // The new list is saved before it is reported, so a failed save goes to onError
                // instead of onSuccess.
                sourcesRepository.save(newState)
                mainThread.launch { callback.onSuccess(newState) }
            } catch (throwable: Throwable) {
                mainThread.launch {
                    callback.onError(throwable)
                }
            }
        }
    }

    /**
     * Both methods are invoked from coroutines on the mainThread scope, never from the executor.
     */
    interface Callback {
        fun onSuccess(newSources: List<TrackingStatus>)

        fun onError(throwable: Throwable)
    }

}
