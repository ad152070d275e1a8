/*
 * Holds one user's profile details, privacy settings, overall summary entries and a list of
 * per-year statistics, and exposes its nullable id through Identifiable.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.identity.Identifiable

/**
 * All fields default to null, so any subset can be supplied by name.
 */
data class UserStatistics(
    override val id: Long? = null,
    val organisationId: Long? = null,
    val firstname: String? = null,
    val lastname: String? = null,
    val email: String? = null,
    val verified: Boolean? = null,
    val enabled: Boolean? = null,
    val isAdmin: Boolean? = null,
    val visible: Boolean? = null,
    val image: String? = null,
    val backgroundImage: String? = null,
    val createdAt: String? = null,
    val about: String? = null,
    val settings: PrivacySettings? = null,
    val summary: List<Summary>? = null,
    val years: List<YearStatistics>? = null,
) : Identifiable
