/*
 * Immutable holder for one challenge's display figures, including status flags, interval text,
 * distances, CO2 weights, growth, bar width and rank. The distances and type are nullable, and the
 * data class supplies equality and copy.
 */
package com.zenrania.changers.view.challenge.widget

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.ChallengeType

data class ChallengeData(
    val isOngoing: Boolean,
    val isTheCurrentChallenge: Boolean,
    val interval: String,
    val daysLeft: Int,
    val distance: Distance?,
    val co2Avoided: Weight,
    val co2Emissions: Weight,
    val co2Balance: Weight,
    val distanceGrowth: Int,
    val distanceWalked: Distance?,
    val distanceCycled: Distance?,
    val barWidth: Double,
    val userRank: Int,
    val type: ChallengeType?,
    val countEmissions: Boolean,
    val maxCo2: Weight,
    val minCo2: Weight
)
