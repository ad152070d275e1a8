/*
 * Holds totals for one transaction type: CO2 as Weight values, recoins earned and spent, quantity
 * and count.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TransactionType

/**
 * getNetCo2 works in kilograms: avoided 5 kg with null emissions gives Weight(5.0), and avoided 2
 * with emitted 3 gives Weight(-1.0).
 */
data class Summary(
    val transactionTypeId: TransactionType? = null,

    val co2Avoided: Weight? = null,
    val co2Emissions: Weight? = null,
    val recoinsEarned: Double? = null,
    val recoinsSpent: Double? = null,

    val quantity: Double? = null,
    val count: Int? = null,

    val challengeSourceId: Long? = null
) {
    /** Avoided minus emitted CO2; a missing value counts as zero. */
    fun getNetCo2(): Weight = Weight(
        (co2Avoided?.kg ?: 0.0) - (co2Emissions?.kg ?: 0.0)
    )
}
