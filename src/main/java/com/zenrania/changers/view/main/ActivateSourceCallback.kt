/*
 * Saves the tracking statuses returned by a successful source-activation request by handing the
 * whole list to TrackingSourceSync.
 */
package com.zenrania.changers.view.main

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.tracking.sync.TrackingSourceSync
import com.zenrania.changers.service.webapi.callback.BaseCallback
import java.util.ArrayList

class ActivateSourceCallback : BaseCallback<ArrayList<TrackingStatus>>() {

    override fun onSuccess(result: ArrayList<TrackingStatus>) {
        TrackingSourceSync.saveStatuses(result)
    }

}
