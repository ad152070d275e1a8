/*
 * Shared numeric constants for tree savings, meters per step and snackbar duration.
 */
package com.zenrania.changers.domain.model.shared

import java.util.concurrent.TimeUnit

object Constants {

    const val SAVINGS_PER_TREE = 300.0

    const val STEP_TO_METER_FACTOR = 0.8

    val snackbarDuration: Int
        get() = SNACKBAR_DURATION

    /**
     * Seven seconds in milliseconds, 7000.
     */
    private val SNACKBAR_DURATION =
        TimeUnit.SECONDS.toMillis(7).toInt()
}
