/*
 * Enables Garmin as the tracking source for one transaction type. Repository and API work runs on
 * the executor scope, and every callback is posted on the mainThread scope. If the stored statuses
 * already contain a Garmin source, it only reloads and saves the statuses for the activity.
 * Otherwise a blank token or secret ends in an authorization request. With credentials present,
 * DisconnectSource runs first, and only after it succeeds are Garmin statuses loaded and saved.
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

class EnableGarmin(
    private val callback: Callback,
    private val executor: CoroutineScope,
    private val mainThread: CoroutineScope,
    val sourcesApi: TrackingStatusSource,
    private val sourcesRepository: ValueStore<List<TrackingStatus>>,
    private val activity: TransactionType,
    private val garminToken: String,
    private val garminSecret: String
) : Performable {

    override fun perform() {
        executor.launch {
            try {
                println("WILL ENABLE GARMIN")
                // A null load counts as no stored statuses, so the Garmin check fails and the
                // credentials decide the path.
                val currentSources = sourcesRepository.load() ?: emptyList()
                val sourceEnabled = currentSources.any {
                    it.sourceId == TrackingSource.GARMIN
                }
                // Any stored status with sourceId GARMIN counts as connected, so the token and
                // secret are not checked on this path.
                if (sourceEnabled) {
                    println("ONE SOURCE IS ALREADY ENABLED, WILL ONLY SWITCH")
                    switchSources()
                } else if (garminToken.isNotBlank().not() || garminSecret.isNotBlank().not()) {
                    println("NO TOKEN, NO CONNECTED SOURCE. WILL GIVE UP")
                    mainThread.launch {
                        callback.onGarminAuthorizationRequired()
                    }
                } else {
                    // A disconnect failure reaches callback.onError through the object below, and
                    // Garmin statuses are then never loaded.
                    DisconnectSource(
                        callback = object : DisconnectSource.Callback {
                            override fun onSuccess(
                                newSources: List<TrackingStatus>
                            ) {
                                // This new coroutine has its own try, so failures in the Garmin
                                // load or the save report onSwitchFailed rather than onError.
                                executor.launch {
                                    try {
                                        val garminStatuses = sourcesApi.loadGarminTrackingStatuses(
                                            garminToken,
                                            garminSecret,
                                            activity
                                        )
                                        // The stored list is replaced by the Garmin statuses
                                        // before the result to report is chosen.
                                        sourcesRepository.save(garminStatuses)
                                        val sourceForSelected = newSources.find {
                                            it.activityId == activity
                                        }?.sourceId
                                        // If newSources has an entry for this activity with
                                        // sourceId GARMIN, that list is passed on unchanged. If no
                                        // entry matches, find gives null and the statuses are
                                        // fetched again.
                                        if (sourceForSelected == TrackingSource.GARMIN) {
                                            mainThread.launch {
                                                callback.onSuccess(newSources)
                                            }
                                        } else {
                                            val current = sourcesApi.loadStatusesByActivity(activity)
                                            mainThread.launch {
                                                callback.onSuccess(current)
                                            }
                                        }
                                    } catch (error: Throwable) {
                                        mainThread.launch {
                                            callback.onSwitchFailed()
                                        }
                                    }
                                }
                            }

                            override fun onError(throwable: Throwable) {
                                mainThread.launch {
                                    callback.onError(throwable)
                                }
                            }

                        },
                        transactionType = activity,
                        executor = executor,
                        mainThread = mainThread,
                        sourcesApi = sourcesApi,
                        sourcesRepository = sourcesRepository
                    ).perform()
                }
            } catch (error: Throwable) {
                // Catches failures from the load, from switchSources and from building
                // DisconnectSource; exceptions inside the nested launches do not arrive here.
                mainThread.launch {
                    callback.onError(error)
                }
            }
        }
    }

    /**
     * Load or save exceptions propagate to perform's outer catch and become onError; only a
     * success is posted to mainThread.
     */
    @Throws(IOException::class)
    private fun switchSources() {
        val current = sourcesApi.loadStatusesByActivity(activity)
        sourcesRepository.save(current)
        mainThread.launch {
            callback.onSuccess(current)
        }
    }

    interface TokenExchange {

        fun exchange(garminToken: String, garminSecret: String): Pair<String, String>?
    }

    /**
     * Each method is called inside mainThread.launch; onSwitchFailed is used only when work after
     * a successful disconnect fails.
     */
    interface Callback {

        fun onGarminAuthorizationRequired()

        fun onSuccess(newSources: List<TrackingStatus>)

        fun onError(throwable: Throwable)

        fun onSwitchFailed()
    }
}
