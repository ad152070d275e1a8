/*
 * Holds one year's nullable tree count and CO2 saved, with the year kept as text.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Weight

data class TreePlantingYear(
    val trees: Double? = null,
    val co2Saved: Weight? = null,
    val year: String? = null,
)
