/*
 * Holds one organisation's statistics as an Identifiable record; every field is nullable with a
 * null default, and summary and years nest Summary totals and YearStatistics entries.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.identity.Identifiable

data class OrganisationStatistics(
    override val id: Long? = null,

    val name: String? = null,
    val displayName: String? = null,

    val publicUrl: String? = null,
    val logo: String? = null,

    val isGlobal: Boolean? = null,
    val enabled: Boolean? = null,

    val country: String? = null,
    val whiteLabel: Boolean? = null,

    val challengeType: Int? = null,
    val users: Int? = null,

    val summary: List<Summary>? = null,
    val years: List<YearStatistics>? = null
) : Identifiable
