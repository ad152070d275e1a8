/*
 * Combines an optional user ranking with optional per-team-type statistics.
 */
package com.zenrania.changers.domain.model.statistics

data class Leaderboards(
    val users: Ranking? = null,
    val teamTypes: List<TeamTypeStatistics>? = null,
)
