/*
 * Holds donation figures for one project as optional doubles, null when absent.
 */
package com.zenrania.changers.domain.model.statistics

data class DonationProjectStats(
    val amount: Double? = null,
    val units: Double? = null,
    val unitsLeft: Double? = null,
)
