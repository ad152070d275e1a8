package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.shared.DistanceUnit

/**
 * Callback for observer about the which preferred distance unit changed.
 */
interface DistanceUnitCallback {
    /**
     * Either the new unit is reported here, or a failure goes to onError.
     */
    fun onDistanceUnitChanged(newUnit: DistanceUnit)
    fun onError(throwable: Throwable)
}
