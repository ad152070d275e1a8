/*
 * Activates a single tracking source once for each listed transaction type, sending one API
 * request per type.
 */
package com.zenrania.changers.view.main

import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.service.webapi.tracking.TrackingApi

internal class ActivateSourcesLambda(
        private val transactionTypes: List<TransactionType>,
        private val trackingApi: TrackingApi,
        private val trackingSource: TrackingSource
) {
    operator fun invoke() {
        // An empty type list sends nothing, and each request gets its own ActivateSourceCallback,
        // which saves the returned statuses.
        for (type in transactionTypes) {
            trackingApi.activateSource(ActivitySource(type, trackingSource), ActivateSourceCallback())
        }
    }
}
