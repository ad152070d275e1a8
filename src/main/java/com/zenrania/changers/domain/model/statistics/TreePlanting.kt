/*
 * Pairs optional tree planting stats for organisation and user with an optional project.
 */
package com.zenrania.changers.domain.model.statistics

data class TreePlanting(
    val organisation: TreePlantingStats? = null,
    val user: TreePlantingStats? = null,
    val project: TreePlantingProject? = null,
)
