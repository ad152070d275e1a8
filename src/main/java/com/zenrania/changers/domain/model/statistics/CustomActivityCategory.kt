/*
 * Holds totals for one custom activity category: CO2 avoided and emitted, quantity, recoins and
 * the category itself. getNetCo2 gives a net Weight; for example, 5 kg avoided with no emissions
 * gives 5 kg.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Weight

data class CustomActivityCategory(
    val categoryId: Long? = null,
    val co2Avoided: Weight? = null,
    val co2Emissions: Weight? = null,
    val quantity: Int? = null,
    val recoins: Double? = null,
    val category: CustomCategory? = null,
) {
    // Avoided minus emitted CO2, missing values counted as zero
    fun getNetCo2(): Weight = Weight(
        (co2Avoided?.kg ?: 0.0) - (co2Emissions?.kg ?: 0.0)
    )
}
