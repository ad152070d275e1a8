/*
 * One year's donation amount, with the year kept as a string.
 */
package com.zenrania.changers.domain.model.statistics

data class DonationYear(
    val amount: Double? = null,
    val year: String? = null,
)
