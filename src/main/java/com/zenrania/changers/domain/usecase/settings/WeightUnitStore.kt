package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.WeightUnit

/**
 * Data store for the preferred weight unit.
 */
interface WeightUnitStore {

    fun setWeightUnit(newUnit: WeightUnit)

    fun load(): WeightUnit
}
