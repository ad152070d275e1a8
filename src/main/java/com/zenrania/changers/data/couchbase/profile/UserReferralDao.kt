/*
 * Maps a UserReferral to and from a Couchbase Lite document. The total referral count is stored as
 * a long. The two reward lists are each stored as an array of dictionaries. setEntity hands each
 * non-null list to its write helper. toEntity rebuilds the entity through the matching read
 * helpers, so the keys used to write an entry and to read it back must stay paired.
 */
package com.zenrania.changers.data.couchbase.profile

import com.zenrania.changers.data.couchbase.CouchbaseRepository
import com.zenrania.changers.domain.model.profile.UserReferral
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.MutableArray
import com.couchbase.lite.MutableDictionary
import com.couchbase.lite.MutableDocument

class UserReferralDao(couchbase: Database) : CouchbaseRepository<UserReferral>(couchbase) {

    private companion object {
        private const val NEXT_REWARD_KEY = "NEXT_REWARD"
        private const val NEXT_REWARD_ID_KEY = "NEXT_REWARD_ID"
        private const val NEXT_REWARD_TO_NEXT_KEY = "NEXT_REWARD_TO_NEXT"

        private const val REWARDS_KEY = "REWARDS"
        private const val REWARDS_ID_KEY = "REWARDS_ID"
        private const val REWARDS_TOTAL_KEY = "REWARDS_TOTAL"

        private const val TOTAL_REFERRALS_KEY = "TOTAL_REFERRALS"
    }

    /**
     * Returns null when the document has no array under the key, so an absent list reads back as
     * null rather than empty. Elements that are not dictionaries are skipped. Each entry's id and
     * count are read independently, so either may be missing.
     */
    private fun readNextRewards(document: Document, key: String) = document.getArray(key)?.let { array ->
        val nextRewardList = mutableListOf<UserReferral.NextReward>()
        for (rewardIter in 0 until array.count()) {
            array.getDictionary(rewardIter)?.let {
                val nextReward = UserReferral.NextReward(
                        it.readOptionalFromDictionary(NEXT_REWARD_ID_KEY, it::getLong),
                        it.readOptionalFromDictionary(NEXT_REWARD_TO_NEXT_KEY, it::getInt)
                )
                nextRewardList.add(nextReward)
            }
        }
        nextRewardList
    }

    /**
     * Mirrors readNextRewards, but for Reward entries under the REWARDS_ID and REWARDS_TOTAL keys.
     */
    private fun readRewards(document: Document, key: String) = document.getArray(key)?.let { array ->
        val nextRewardList = mutableListOf<UserReferral.Reward>()
        for (rewardIter in 0 until array.count()) {
            array.getDictionary(rewardIter)?.let {
                val nextReward = UserReferral.Reward(
                        it.readOptionalFromDictionary(REWARDS_ID_KEY, it::getLong),
                        it.readOptionalFromDictionary(REWARDS_TOTAL_KEY, it::getInt)
                )
                nextRewardList.add(nextReward)
            }
        }
        nextRewardList
    }

    /**
     * Builds a fresh array and replaces the value under the key with it. An empty list stores an
     * empty array, which differs from not writing the key at all. A null field is left out of its
     * dictionary. For example, NextReward(5, null) becomes a dictionary with only NEXT_REWARD_ID
     * set to 5.
     */
    private fun writeNextRewards(document: MutableDocument, key: String, nextReward: List<UserReferral.NextReward>) =
            document.apply {
                val array = MutableArray()
                nextReward.forEach { nReward ->
                    array.addDictionary(MutableDictionary().apply {
                        nReward.rewardTypeId?.let { nextRewardId -> setLong(NEXT_REWARD_ID_KEY, nextRewardId) }
                        nReward.referralsUntilNextReward?.let { referralNextTimes -> setInt(NEXT_REWARD_TO_NEXT_KEY, referralNextTimes) }
                    })
                }
                setArray(key, array)
            }

    /**
     * Same scheme as writeNextRewards. Each Reward becomes one dictionary, and null fields are
     * omitted.
     */
    private fun writeRewards(document: MutableDocument, key: String, reward: List<UserReferral.Reward>) =
            document.apply {
                val array = MutableArray()
                reward.forEach { nReward ->
                    array.addDictionary(MutableDictionary().apply {
                        nReward.rewardTypeId?.let { rewardTypeId -> setLong(REWARDS_ID_KEY, rewardTypeId) }
                        nReward.totalRewards?.let { totalRewards -> setInt(REWARDS_TOTAL_KEY, totalRewards) }
                    })
                }
                setArray(key, array)
            }

    /**
     * Each field is written only when non-null. A null list or total leaves its key unwritten, so
     * whatever the document already holds under that key is not touched by this call.
     */
    override fun MutableDocument.setEntity(entity: UserReferral) = apply {
        entity.nextReward?.let { writeNextRewards(this, NEXT_REWARD_KEY, it) }
        entity.rewards?.let { writeRewards(this, REWARDS_KEY, it) }
        entity.totalReferrals?.let { setLong(TOTAL_REFERRALS_KEY, it) }
    }

    /**
     * The argument order is total referrals, then next rewards, then rewards. It must match the
     * UserReferral constructor, or the values will land in the wrong fields.
     */
    override fun Document.toEntity() = UserReferral(
            readOptionalFromDocument(TOTAL_REFERRALS_KEY, this::getLong),
            readNextRewards(this, NEXT_REWARD_KEY),
            readRewards(this, REWARDS_KEY)
    )

    private val tableName = "UserReferral"

    /**
     * entityType reports the fixed name held in tableName.
     */
    override val entityType get() = tableName
}
