/*
 * Groups optional in-challenge totals and derives a net CO2 weight from avoided and emitted
 * amounts.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight

data class InChallengeStatistics(
    val co2Avoided: Weight? = null,
    val co2Emissions: Weight? = null,
    val recoinsEarned: Double? = null,
    val recoinsSpent: Double? = null,
    val meters: Distance? = null,
    val summary: List<Summary>? = null,
    val customActivityCategories: List<CustomActivityCategory>? = null,
) {
    /**
     * Missing weights count as zero, so 5 kg avoided with no emissions gives 5 kg; the result goes
     * negative when emissions exceed avoidance.
     */
    val netCo2: Weight
        get() = Weight(
            (co2Avoided?.kg ?: 0.0) - (co2Emissions?.kg ?: 0.0)
        )
}
