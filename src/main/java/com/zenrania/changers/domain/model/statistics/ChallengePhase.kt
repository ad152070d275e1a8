/*
 * Maps integer codes to challenge phases and back.
 */
package com.zenrania.changers.domain.model.statistics

enum class ChallengePhase(val code: Int) {
    WARMUP(1),
    PAUSE(2),
    NORMAL(3),
    CONTRACT_ENDED(4);

    companion object {
        /**
         * Throws NoSuchElementException when no phase has the code, such as 5.
         */
        fun fromCode(code: Int): ChallengePhase =
            ChallengePhase.values().first { it.code == code }
    }
}
