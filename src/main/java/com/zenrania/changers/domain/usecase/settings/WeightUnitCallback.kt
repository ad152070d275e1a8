package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.WeightUnit

/**
 * Callback for observer about the which preferred weight unit changed.
 */
interface WeightUnitCallback {
    /**
     * Either the new unit is reported here, or a failure goes to onError.
     */
    fun onWeightUnitChanged(newUnit: WeightUnit)
    fun onError(throwable: Throwable)
}
