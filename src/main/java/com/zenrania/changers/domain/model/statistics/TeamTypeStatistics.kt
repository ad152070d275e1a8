/*
 * Groups statistics for a team type, carrying the same CO2, distance and recoin figures as a
 * single team, plus its member teams as nested TeamStatistics.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight

/**
 * Unlike TeamStatistics, users here is a plain Int rather than a Ranking, and a null teams list is
 * distinct from an empty one.
 */
data class TeamTypeStatistics(
    val id: Long? = null,                       // ID of the team type
    val name: String? = null,                   // Name of the team type
    val users: Int? = null,
    val co2Avoided: Weight? = null,
    val co2Emissions: Weight? = null,
    val co2Balance: Weight? = null,
    val meters: Distance? = null,
    val recoinsEarned: Double? = null,
    val recoinsSpent: Double? = null,
    val position: Int? = null,
    val total: Int? = null,
    val teams: List<TeamStatistics>? = null
)
