/*
 * Carries aggregated transaction totals, each nullable and defaulting to null, so a summary can be
 * built from only the fields supplied.
 */
package com.zenrania.changers.domain.model.activity

data class TransactionSummary(
    val co2Avoided: Double? = null,
    val co2Emissions: Double? = null,
    val recoinsEarned: Double? = null,
    val recoinsSpent: Long? = null,
    val meters: Long? = null,
    val total: Long? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val month: String? = null
)
