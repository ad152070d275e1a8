/*
 * Pairs a nullable top list of Competitor entries with a single me entry.
 */
package com.zenrania.changers.domain.model.statistics

data class Ranking(
    val top: List<Competitor>? = null,
    val me: Competitor? = null
)
