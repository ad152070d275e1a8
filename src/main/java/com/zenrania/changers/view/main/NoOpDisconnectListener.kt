/*
 * Disconnect-source callback whose success and error handlers are both empty, so either outcome
 * leads to no action.
 */
package com.zenrania.changers.view.main

import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.usecase.settings.DisconnectSource

class NoOpDisconnectListener : DisconnectSource.Callback {
    override fun onSuccess(newSources: List<TrackingStatus>) {
    }

    override fun onError(throwable: Throwable) {
    }
}
