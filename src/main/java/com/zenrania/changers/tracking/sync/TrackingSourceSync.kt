/*
 * Deactivates tracking sources that cannot be used on this device and stores the statuses the
 * server returns. syncTrackingSources prefers locally stored statuses and fetches the list from
 * the server only when none are stored. Each source to turn off gets its own deactivation call,
 * launched on the main dispatcher. saveStatuses writes every returned list into the repository and
 * is also called from outside this object.
 */
package com.zenrania.changers.tracking.sync

import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.formatting.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TrackingSourceSync {

    /**
     * Lazy, so App.database is first read when the repository is first used.
     */
    private val repository: EntityRepository<TrackingStatus> by lazy {
        TrackingStatusRepository(App.database)
    }
    private val trackingApi = TrackingApi(EntityIdStore)

    /**
     * Deactivates tracking sources that can't be used on this device: Apple Health, Jawbone, Moves,
     * and the step counter if the device doesn't have step sensors.
     */
    fun syncTrackingSources() {
        val trackingStatuses = repository.findAll()
        // An empty store triggers a blocking execute() call. If the response is unsuccessful, has
        // no body or has isSuccess false, nothing is deactivated.
        if (trackingStatuses.isEmpty()) {
            trackingApi.listTrackingSources().execute().let { response ->
                response.body()?.let { body ->
                    if (response.isSuccessful && body.isSuccess) {
                        deactivateSources(body.data)
                    }
                }
            }
        } else {
            deactivateSources(trackingStatuses)
        }
    }

    private fun deactivateSources(trackingStatus: List<TrackingStatus>) {
        // Keeps statuses whose source matches, then collects their activity ids. Each id gets its
        // own coroutine and request, so a repeated id is deactivated twice.
        trackingStatus
                .filter { shouldDeactivate(it.sourceId) }
                .map { it.activityId }.forEach {
            GlobalScope.launch(Dispatchers.Main) {
                trackingApi.deactivateSource(ActivitySource(it),
                        object : BaseCallback<ArrayList<TrackingStatus>>() {
                            override fun onSuccess(result: ArrayList<TrackingStatus>) {
                                saveStatuses(result)
                            }
                        })
            }
        }
    }

    /**
     * A null source falls into the else branch and stays active. The step counter is turned off
     * only when hasStepSensors reports no sensors.
     */
    private fun shouldDeactivate(id: TrackingSource?) = when(id) {
        TrackingSource.STEP_COUNTER -> if (!UiUtils.hasStepSensors(App.context)) {
            true
        } else {
            false
        }
        TrackingSource.MOVES,
        TrackingSource.JAWBONE,
        TrackingSource.APPLE_HEALTH -> true

        else -> false
    }

    fun saveStatuses(statuses: List<TrackingStatus>) {
        repository.insertAll(statuses)
        // With an empty list, firstOrNull gives null, so the second log line ends in "null".
        AppLogger.logRaw(TrackingSourceSync::class.simpleName, "SAVED $statuses")
        AppLogger.logRaw(TrackingSourceSync::class.simpleName, "Tracking sources created at "
                + statuses.firstOrNull()?.createdAt)
    }
}
