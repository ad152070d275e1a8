/*
 * Holds the result of creating a custom activity and implements ActivityRecord by overriding its
 * shared fields. The class adds completion, category and activity id fields. Equality and hashing
 * look only at the id, so two responses with the same id compare equal even when other fields
 * differ, and that affects sets, maps and list lookups.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.tracking.TrackingSource

data class CreateCustomActivityResponse(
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
    val completed: Boolean,
    val customActivityCategory: CustomActivityCategory?,
    val activityId: Long,
    val category: Int,
    override val co2Avoided: Weight?,
    override val co2Emission: Weight?
) : ActivityRecord {

    // Identity is based on the id only
    override fun equals(other: Any?): Boolean {
        // An object of any other type is never equal to this one, even if it is another
        // ActivityRecord with the same id.
        if (other !is CreateCustomActivityResponse) return false
        return this.id == other.id
    }

    /**
     * Hashing only the id keeps equal objects in the same hash bucket, as the id-only equals
     * requires.
     */
    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        // The string lists every field, even though equality ignores all of them except the id.
        return "CreateCustomActivityResponse(id=$id, userId=$userId, sourceId=$sourceId, " +
            "organizationId=$organizationId, challengeId=$challengeId, startTime=$startTime, " +
            "endTime=$endTime, amount=$amount, updatedAt=$updatedAt, " +
            "createdAt=$createdAt, recoins=$recoins, completed=$completed, " +
            "customActivityCategory=$customActivityCategory, activityId=$activityId, " +
            "category=$category, co2Avoided=$co2Avoided, co2Emission=$co2Emission)"
    }
}
