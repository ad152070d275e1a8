/*
 * Pairs an optional overall donation amount with an optional per-year breakdown.
 */
package com.zenrania.changers.domain.model.statistics

data class DonationStats(
    val amount: Double? = null,
    val years: List<DonationYear>? = null,
)
