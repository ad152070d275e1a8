/*
 * Reports whether the stored tracking status for walking names the step counter as its source, as
 * an object called like a function: StepCounterSourceCheck().
 */
package com.zenrania.changers.service.sync

import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType

internal object StepCounterSourceCheck : () -> Boolean {
    override fun invoke(): Boolean {
        val dao = TrackingStatusRepository(App.database)
        val walkingTrackingStatus = dao.findById(TransactionType.ACTIVITY_WALKING.code.toLong())
        // A missing walking record gives false.
        return walkingTrackingStatus?.sourceId == TrackingSource.STEP_COUNTER
    }
}
