/*
 * Holds four numeric location-tracking limits and chooses them by transaction type through the
 * companion factory.
 */
package com.zenrania.changers.manualtracking

import com.zenrania.changers.domain.model.tracking.TransactionType

data class TrackingParameters(
    val maxAccuracy: Int,
    val minDistance: Int,
    val updateInterval: Long,
    val minUpdateInterval: Long
) {

    companion object Factory {
        fun forActivity(activityType: TransactionType): TrackingParameters = when (activityType) {
            TransactionType.ACTIVITY_WALKING -> TrackingParameters(40, 7, 5000, 1000)
            TransactionType.ACTIVITY_CYCLING -> TrackingParameters(40, 7, 5000, 1000)
            else -> TrackingParameters(100, 30, 5000, 1000)
        }
    }
}
