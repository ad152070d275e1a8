/*
 * Pairs each push event kind with its name on the wire. toString gives that name for binding
 * channel events, and fromWireName maps a received name back to the kind.
 */
package com.zenrania.changers.service.pushnotifications

enum class PushEvent(private val wireName: String) {
    EVENT_TRANSACTION_CREATED("TransactionCreated"),
    EVENT_TREES_PLANTED("TreesPlanted"),
    EVENT_LEADERBOARD_UPDATED("LeaderboardUpdated"),
    EVENT_USER_RECOINS_UPDATED("UserRecoinsUpdated");

    override fun toString() = wireName

    companion object {
        /**
         * Looks for an exact, case-sensitive match over all values and returns null for any name
         * that matches none.
         */
        fun fromWireName(s: String): PushEvent? {
            for (value in values()) {
                if (value.wireName == s) {
                    return value
                }
            }

            return null
        }
    }
}
