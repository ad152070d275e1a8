/*
 * Holds one year's CO2, recoin, distance and summary figures, and derives net avoided CO2 and a
 * mobility distance from them.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.isMobility

data class YearStatistics(
    val year: String? = null,
    val co2Avoided: Weight? = null,
    val co2Emissions: Weight? = null,
    val recoinsEarned: Double? = null,
    val recoinsSpent: Double? = null,
    val meters: Distance? = null,
    val summary: List<Summary>? = null,
    val customActivityCategories: List<CustomActivityCategory>? = null,
) {
    // Avoided CO2 minus emitted CO2; missing values count as zero.
    fun getNetCo2Avoided(): Weight {
        val avoided = co2Avoided?.kg ?: 0.0
        val emitted = co2Emissions?.kg ?: 0.0
        // The result is not clamped at zero, so 5.0 avoided and 7.0 emitted gives a Weight of
        // -2.0.
        return Weight((avoided - emitted))
    }

    // Sums the quantities of the mobility entries in the summary.
    fun getTotalDistance(): Distance {
        val mobilitySummary = summary?.filter { it.transactionTypeId.isMobility() }
        // A null summary or quantity adds 0, and the sum is read as meters, so a year with no
        // mobility entries gives 0 meters.
        val totalDistance = mobilitySummary?.sumOf { summary -> summary.quantity ?: 0.0 } ?: 0.0
        return Distance.fromMeters(totalDistance)
    }
}
