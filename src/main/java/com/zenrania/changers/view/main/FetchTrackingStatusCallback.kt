/*
 * Saves the tracking statuses from a successful status fetch by passing the returned list straight
 * to TrackingSourceSync.
 */
package com.zenrania.changers.view.main

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.tracking.sync.TrackingSourceSync
import com.zenrania.changers.service.webapi.callback.BaseCallback
import java.util.ArrayList

class FetchTrackingStatusCallback : BaseCallback<ArrayList<TrackingStatus>>() {

    override fun onSuccess(result: ArrayList<TrackingStatus>) {
        TrackingSourceSync.saveStatuses(result)
    }
}
