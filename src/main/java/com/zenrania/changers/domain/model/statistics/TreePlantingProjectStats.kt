/*
 * Carries nullable tree, CO2-saved, units and units-left figures, each defaulting to null.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Weight

data class TreePlantingProjectStats(
    val trees: Double? = null,
    val co2Saved: Weight? = null,
    val units: Double? = null,
    val unitsLeft: Double? = null,
)
