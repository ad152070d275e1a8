/*
 * Holds a user's referral total, how many referrals remain until each next reward type, and
 * rewards earned per type, all nullable.
 */
package com.zenrania.changers.domain.model.profile

import com.zenrania.changers.identity.Identifiable

data class UserReferral(
    val totalReferrals: Long?,
    val nextReward: List<NextReward>?,
    val rewards: List<Reward>?
) : Identifiable {

    /**
     * Fixed at 1, so every instance reports the same identity.
     */
    override val id: Long = 1

    data class NextReward(
        val rewardTypeId: Long?,
        val referralsUntilNextReward: Int?
    )

    data class Reward(
        val rewardTypeId: Long?,
        val totalRewards: Int?
    )
}
