/*
 * Holds the result of creating a mobility activity as an ActivityRecord. It adds a TransactionType
 * activityId and an optional Distance to the shared record fields. Identity rests on id alone:
 * equals and hashCode ignore every other property, while toString still prints them all.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType

data class CreateMobilityActivityResponse(
    override val id: Long,
    override val userId: Long,
    override val sourceId: TrackingSource?,
    override val organizationId: Long,
    override val challengeId: Long,
    override val startTime: String?,
    override val endTime: String?,
    override val amount: Int?,
    override val updatedAt: String?,
    override val createdAt: String?,
    override val recoins: Double?,
    val activityId: TransactionType,
    val distance: Distance?,
    override val co2Avoided: Weight?,
    override val co2Emission: Weight?
) : ActivityRecord {
    /**
     * Two responses with id 5 but different amounts are equal, so a set or map keeps only one of
     * them.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is CreateMobilityActivityResponse) false else id == other.id
    }

    /**
     * Uses only id so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "CreateMobilityActivityResponse(id=$id, userId=$userId, sourceId=${sourceId}, organizationId=$organizationId, challengeId=$challengeId, startTime=$startTime, endTime=$endTime, amount=$amount, updatedAt=$updatedAt, createdAt=$createdAt, recoins=$recoins, activityId=$activityId, distance=$distance, co2Avoided=$co2Avoided, co2Emission=$co2Emission)"
    }
}
