/*
 * Maps integer codes to challenge types, which Challenge's isCo2, isDistance and isCoins compare
 * against.
 */
package com.zenrania.changers.domain.model.statistics

enum class ChallengeType(val code: Int) {
    CO2(1),
    DISTANCE(2),
    COINS(3);

    companion object {
        /**
         * Returns null for a null or unknown code, such as 4, instead of throwing.
         */
        fun fromCode(code: Int?): ChallengeType? =
            ChallengeType.values().firstOrNull { code != null && it.code == code }
    }
}
