/*
 * Holds one team's statistics: its identity and image, a users Ranking, CO2 avoided, emitted and
 * balance weights, distance covered, recoins earned and spent, position and total, plus average
 * distance and CO2 balance.
 */
package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight

/**
 * Every field defaults to null, so callers can fill only the values they have, and an absent value
 * stays distinct from zero.
 */
data class TeamStatistics(
    val id: Long?               = null, // Team ID
    val name: String?           = null, // Team name
    val image: String?          = null,
    val users: Ranking?         = null,
    val co2Avoided: Weight?     = null,
    val co2Emissions: Weight?   = null,
    val co2Balance: Weight?     = null,
    val meters: Distance?       = null,
    val recoinsEarned: Double?  = null,
    val recoinsSpent: Double?   = null,
    val position: Int?          = null,
    val total: Int?             = null,
    val averageMeters: Distance?= null,
    val averageCo2Balance: Weight? = null
)
