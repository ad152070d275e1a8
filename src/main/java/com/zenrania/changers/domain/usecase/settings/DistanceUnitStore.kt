package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.DistanceUnit

/**
 * Data store for the preferred distance unit.
 */
interface DistanceUnitStore {

    fun setDistanceUnit(newUnit: DistanceUnit)

    /**
     * The return type is non-null, so a store with nothing saved must still yield a unit.
     */
    fun load(): DistanceUnit
}
