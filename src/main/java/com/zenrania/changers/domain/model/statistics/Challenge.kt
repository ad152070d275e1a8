package com.zenrania.changers.domain.model.statistics

import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.isEmission
import com.zenrania.changers.identity.Identifiable

/**
 * Immutable model of a challenge running for the organisation.
 */
data class Challenge(
    override val id: Long? = null,
    val organisationId: Long? = null,
    val stateId: Int? = null,
    val treePlantingId: Long? = null,
    val donationId: Long? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val type: Int? = null,
    val name: String? = null,
    val challengeSources: List<TransactionType>? = null,
    val customActivityCategories: List<Long>? = null,
    val current: Boolean? = null,
    val organisation: InChallengeStatistics? = null,
    val user: InChallengeStatistics? = null,
    val leaderboards: Leaderboards? = null
): Identifiable {

    /**
     * Gets keys of the organisation this model belongs to.
     *
     * @return organisation identifier.
     */
    fun getOrganisationKey(): Long? = organisationId

    /**
     * Gets the state of the challenge.
     *
     * @return key of the state.
     */
    fun getStateKey(): Int? = stateId

    /**
     * Gets the key of the tree planting model associated with the challenge.
     *
     * @return key of tree planting.
     */
    fun getTreePlantingKey(): Long? = treePlantingId

    /**
     * Gets the key of the donation model associated with the challenge.
     *
     * @return key of the donation.
     */
    fun getDonationKey(): Long? = donationId

    /**
     * Gets the start date of the challenge.
     *
     * @return date in string format.
     */
    fun getStartDateText(): String? = startDate

    /**
     * Gets the end date of the challenge.
     *
     * @return date in string format.
     */
    fun getEndDateText(): String? = endDate

    /**
     * Gets the type of the challenge.
     *
     * @return key of the type.
     */
    fun getTypeCode(): Int? = type

    /**
     * Gets the name of the challenge.
     *
     * @return name of the challenge.
     */
    fun getNameText(): String? = name

    /**
     * Get sources of the challenge.
     *
     * @return sources.
     */
    fun getSources(): List<TransactionType>? = challengeSources

    /**
     * Get activity categories specified for the challenge.
     *
     * @return list of keys of categories.
     */
    fun getActivityCategories(): List<Long>? = customActivityCategories

    /**
     * Indicates whether the challenge is active of not (aka marked as current).
     *
     * @return `true` if it is current.
     */
    fun isCurrent(): Boolean? = current

    /**
     * Gets the challenge statistics of the organisation itself.
     *
     * @return the model.
     */
    fun getOrganisationStatistics(): InChallengeStatistics? = organisation

    /**
     * Gets the challenge statistics of the user.
     *
     * @return the model.
     */
    fun getUserStatistics(): InChallengeStatistics? = user

    /**
     * Gets the set of leaderboards related to the model.
     *
     * @return leaderboards.
     *
     * @see Leaderboards
     */
    fun getLeaderboardSet(): Leaderboards? = leaderboards

    /**
     * A null type makes all three flags false. The ChallengeType codes are distinct, so at most
     * one of these flags is true.
     */
    val isCoins: Boolean
        get() = type != null && type == ChallengeType.COINS.code

    val isCo2: Boolean
        get() = type != null && type == ChallengeType.CO2.code

    val isDistance: Boolean
        get() = type != null && type == ChallengeType.DISTANCE.code

    /**
     * Determines whether the collection of sources has one relating to emission tracking.
     *
     * @return `true` if it has.
     */
    fun hasSourceOfTrackedType(): Boolean {
        // The emission types are rebuilt from every TransactionType on each call, and isEmission
        // decides which ones count.
        val activityTypes = TransactionType.values().toList()
        val emissionTypes = activityTypes.filter { it.isEmission() }
        // Null or empty sources give false. Otherwise the result is true when any source is an
        // emission type.
        return this.challengeSources?.any { emissionTypes.contains(it) } ?: false
    }

    /**
     * Equality rests on id alone. Two challenges with the same id are equal even when their dates,
     * names or statistics differ. A challenge without an id equals only itself.
     */
    override fun equals(other: Any?): Boolean =
        this === other || id != null
            &&
        other is Challenge
            &&
        id == other.id

    /**
     * The hash uses only id, matching equals. A null id hashes to zero.
     */
    override fun hashCode(): Int = id?.hashCode() ?: 0
}
