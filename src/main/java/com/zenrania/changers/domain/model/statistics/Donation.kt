/*
 * Pairs optional organisation and user statistics with the project they concern.
 */
package com.zenrania.changers.domain.model.statistics

data class Donation(
    val organisation: DonationStats? = null,
    val user: DonationStats? = null,
    val project: DonationProject? = null
)
