package com.zenrania.changers.domain.model.tracking

import com.zenrania.changers.identity.Identifiable

import kotlin.text.trimIndent

/**
 * Tracking state of a source for one activity type of a user.
 */
data class TrackingStatus(
    val userId: Long? = null,
    val sourceId: TrackingSource,
    val activityId: TransactionType,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val lastFetchedAt: String? = null
) : Identifiable {

    /**
     * Derived from the activity code alone, so ACTIVITY_CAR gives id 6 whatever the user or
     * source; statuses for one activity share an id.
     */
    override val id: Long
        get() = activityId.code.toLong()

    // Identity-based equality instead of the generated structural one
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    /**
     * Must stay consistent with equals; both defer to the same supertype.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return """ThirdParty(
            entityId=$id
            userId=$userId
            source=$sourceId
            activity=$activityId
            createdAt=$createdAt
            updatedAt=$updatedAt
        )""".trimIndent()
    }

}
