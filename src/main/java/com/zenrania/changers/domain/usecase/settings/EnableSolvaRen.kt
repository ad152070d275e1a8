/*
 * Moves the chosen transaction types onto the MOTION_TAG source as one background job. perform()
 * loads the stored status list on executor and checks credentials only when nothing is on
 * MOTION_TAG yet. It then passes the types still off MOTION_TAG to DisconnectSources, whose
 * success handler connects each one through sourcesApi. sourcesRepository is saved after each
 * connect and after any cycling detach, so the stored list follows the latest server response.
 * Callback methods are only called from coroutines launched on mainThread.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.Performable
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Moves the transaction types onto SolvaRen tracking. Cycling is included only when
 * includeCycling is set, and is otherwise kept off SolvaRen.
 */
class EnableSolvaRen(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    private val solvaRenAuthenticator: SolvaRenAuthenticator,
    private val sourcesRepository: ValueStore<List<TrackingStatus>>,
    private val includeCycling: Boolean = false,
    private val sourcesApi: TrackingStatusSource
) : Performable {

    /**
     * onFailure is used only for credential problems, which are raised before any source is
     * changed. onError reports failures while detaching or connecting. onSuccess receives the
     * status list to show.
     */
    interface Callback {
        fun onSuccess(newSources: List<TrackingStatus>)
        fun onError(throwable: Throwable)
        fun onFailure(throwable: Throwable)
    }

    /**
     * fetchCredentials yields a user id and token pair. A null result, a blank part or a thrown
     * exception all end perform with onFailure.
     */
    interface SolvaRenAuthenticator {
        @Throws(IOException::class)
        fun fetchCredentials(): Pair<String, String>?
        fun clear()
    }

    /**
     * True only when a cycling entry exists and its source is SolvaRen. A null list gives false.
     */
    private fun hasSolvaRenCycling(currentSources: List<TrackingStatus>?): Boolean =
        TrackingSource.MOTION_TAG == currentSources
            ?.find { it.activityId == TransactionType.ACTIVITY_CYCLING }
            ?.sourceId

    /**
     * Returns at once, because all work runs in a coroutine on executor.
     */
    override fun perform() {
        executor.launch {
            // load may return null. The `!= false` test below then passes, so credentials are
            // checked exactly as for a list with no MOTION_TAG entry.
            val currentSources = sourcesRepository.load()
            // Credentials are only checked while no type is tracked by SolvaRen yet
            if (currentSources?.none { it.sourceId == TrackingSource.MOTION_TAG } != false) {
                try {
                    // A null pair goes to the run block, since destructuring needs a non-null
                    // Pair.
                    val (afsUserId, afsToken) = solvaRenAuthenticator.fetchCredentials()
                        ?: run {
                            mainThread.launch {
                                callback.onFailure(EmptyTokenException())
                            }
                            // Returning from the executor coroutine here means no source is
                            // detached or connected after a credential failure.
                            return@launch
                        }
                    // A pair such as (" ", token) counts as missing, just like a null result.
                    if (afsUserId.isBlank() || afsToken.isBlank()) {
                        mainThread.launch {
                            callback.onFailure(EmptyTokenException())
                        }
                        return@launch
                    }
                } catch (t: Throwable) {
                    // Any Throwable from fetchCredentials, including IOException, is reported
                    // through onFailure rather than onError.
                    mainThread.launch {
                        callback.onFailure(t)
                    }
                    return@launch
                }
            }
            val types = if (includeCycling) TransactionType.typesWithCycling() else TransactionType.typesWithoutCycling()
            // Example: with types A, B and C, where A is on MOTION_TAG, B is on another source and
            // C has no entry, B and C are kept. C's missing entry gives a null sourceId, which
            // differs from MOTION_TAG.
            val typesToAutoTrack = types.filter {
                // A null source list keeps every type. Types already tracked by SolvaRen are
                // skipped.
                currentSources?.find { source -> source.activityId == it }?.sourceId != TrackingSource.MOTION_TAG
            }
            if (typesToAutoTrack.isEmpty()) {
                // Every wanted type is already on SolvaRen, so only a leftover SolvaRen cycling
                // entry needs removing when cycling is excluded.
                if (!includeCycling && hasSolvaRenCycling(currentSources)) { // it must have cycling enabled
                    // Detaches only the cycling entry. Its callback saves the returned list before
                    // reporting, so storage and the UI see the same list.
                    DisconnectSource(
                        callback = object : DisconnectSource.Callback {
                            override fun onError(throwable: Throwable) {
                                mainThread.launch {
                                    callback.onError(throwable)
                                }
                            }

                            override fun onSuccess(newSources: List<TrackingStatus>) {
                                sourcesRepository.save(newSources)
                                mainThread.launch {
                                    callback.onSuccess(newSources)
                                }
                            }
                        },
                        transactionType = TransactionType.ACTIVITY_CYCLING,
                        executor = executor,
                        mainThread = mainThread,
                        sourcesApi = sourcesApi,
                        sourcesRepository = sourcesRepository
                    ).perform()
                } else {
                    // Nothing changes on this path, and a null stored list is reported as an empty
                    // one.
                    mainThread.launch { callback.onSuccess(currentSources.orEmpty()) }
                }
            } else {
                // The types are first detached from their current sources, and only then connected
                // to SolvaRen.
                DisconnectSources(
                    callback = object : DisconnectSource.Callback {
                        override fun onError(throwable: Throwable) {
                            mainThread.launch {
                                callback.onError(throwable)
                            }
                        }

                        override fun onSuccess(newSources: List<TrackingStatus>) {
                            // The connect requests run in a new executor coroutine instead of the
                            // context DisconnectSources calls back from.
                            executor.launch {
                                try {
                                    // Only entries still off SolvaRen and in the chosen set are
                                    // connected, one request per activity.
                                    val sourcesToConnect = newSources.filter {
                                        // This checks newSources, the list returned after
                                        // detaching, not the list loaded at the start.
                                        it.sourceId != TrackingSource.MOTION_TAG && typesToAutoTrack.contains(it.activityId)
                                    }
                                    // If no entry passes the filter, this stays empty and the else
                                    // branch below saves and reports an empty list.
                                    var newAutoTrackSources: List<TrackingStatus> = emptyList()
                                    sourcesToConnect.forEach {
                                        // Each call returns a whole status list. Only the last
                                        // response is kept, and it is saved after every request,
                                        // so an exception partway through leaves the earlier
                                        // connects stored.
                                        newAutoTrackSources = sourcesApi.loadStatusesFromSource(
                                            it.activityId,
                                            TrackingSource.MOTION_TAG
                                        )
                                        sourcesRepository.save(newAutoTrackSources)
                                    }
                                    // The connect step may also put cycling on SolvaRen. When
                                    // cycling is excluded, it is detached again before reporting
                                    // success.
                                    if (!includeCycling && newAutoTrackSources
                                            .find { it.activityId == TransactionType.ACTIVITY_CYCLING }
                                            ?.sourceId == TrackingSource.MOTION_TAG
                                    ) { // it must have cycling enabled
                                        // This handles the same cycling removal as the earlier
                                        // branch, but starts from the list returned by the last
                                        // connect.
                                        DisconnectSource(
                                            callback = object : DisconnectSource.Callback {
                                                override fun onError(throwable: Throwable) {
                                                    mainThread.launch {
                                                        callback.onError(throwable)
                                                    }
                                                }

                                                override fun onSuccess(newSources: List<TrackingStatus>) {
                                                    sourcesRepository.save(newSources)
                                                    mainThread.launch {
                                                        callback.onSuccess(newSources)
                                                    }
                                                }
                                            },
                                            transactionType = TransactionType.ACTIVITY_CYCLING,
                                            executor = executor,
                                            mainThread = mainThread,
                                            sourcesApi = sourcesApi,
                                            sourcesRepository = sourcesRepository
                                        ).perform()
                                    } else {
                                        // The final list is saved again before onSuccess, matching
                                        // what the callback receives.
                                        sourcesRepository.save(newAutoTrackSources)
                                        mainThread.launch { callback.onSuccess(newAutoTrackSources) }
                                    }
                                } catch (t: Throwable) {
                                    // Exceptions from loadStatusesFromSource or save end the loop
                                    // and reach onError. Lists saved before the failure stay in
                                    // sourcesRepository.
                                    mainThread.launch { callback.onError(t) }
                                }
                            }
                        }
                    },
                    mobilityTypes = typesToAutoTrack,
                    executor = executor,
                    mainThread = mainThread,
                    sourcesApi = sourcesApi,
                    sourcesRepository = sourcesRepository
                ).perform()
            }
        }
    }

    /**
     * Reported through onFailure when fetchCredentials gives null or a blank id or token.
     */
    class EmptyTokenException : Exception()
}
