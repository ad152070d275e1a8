/*
 * Describes a donation project with its cost, goal and currency, and keeps organisation and user
 * figures apart; every field may be null.
 */
package com.zenrania.changers.domain.model.statistics

/**
 * currencyId and currency are separate fields, so either may be set alone.
 */
data class DonationProject(
    val id: Long? = null,
    val type: String? = null,
    val name: String? = null,
    val website: String? = null,
    val description: String? = null,
    val donationProjectId: Long? = null,
    val costType: Int? = null,
    val costPerUnit: Double? = null,
    val goal: Double? = null,
    val currencyId: Long? = null,
    val currency: Currency? = null,
    val organisation: DonationProjectStats? = null,
    val user: DonationProjectStats? = null
)
