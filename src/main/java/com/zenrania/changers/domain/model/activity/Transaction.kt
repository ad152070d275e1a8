/*
 * Holds one activity transaction as an immutable record whose fields are all nullable, so callers
 * must handle absent values. The overridden id satisfies Identifiable, and netCo2Saved is
 * recomputed on each read from the two CO₂ weights rather than stored.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.identity.Identifiable
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TransactionType

/**
 * In netCo2Saved a missing weight counts as zero, so no avoided weight with 1.0 kg emitted gives
 * -1.0 kg, a negative result.
 */
data class Transaction(
    override val id: Long?,
    val entityId: Long?,
    val entityType: String?,
    val transactionTypeId: TransactionType?,
    val quantity: Int?,
    val recoinsEarned: Double?,
    val recoinsSpent: Double?,
    val co2Avoided: Weight?,
    val co2Emissions: Weight?,
    val startTime: String?,
    val endTime: String?,
    val userId: Long?,
    val sequence: Int?,
    val duration: Long?,
    val organisationId: Long?,
    val challengeId: Long?,
    val createdAt: String?,
    val updatedAt: String?,
    val challengeSourceId: Long?,
    val entity: ActivityEntity?,
) : Identifiable {
    /** Net CO₂ saved (avoided - emitted) in kg */
    val netCo2Saved: Weight
        get() = Weight(
            ((co2Avoided?.kg ?: 0.0) - (co2Emissions?.kg ?: 0.0))
        )
}
