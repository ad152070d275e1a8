/*
 * Holds one ranking entry as an immutable value: a rank with a total, distance and CO2 figures, a
 * nullable challenge type and a participant scope. Being a data class, its equality compares every
 * field.
 */
package com.zenrania.changers.view.challenge.widget

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.view.challenge.ParticipantScope

data class RankingData(
    val name: String,
    val rank: Int,
    val total: Int,
    val distance: Distance,
    val co2Balance: Weight,
    val challengeType: ChallengeType?,
    val type: ParticipantScope,
    val rankId: Long,
    val recoinsEarned: Float,
)
