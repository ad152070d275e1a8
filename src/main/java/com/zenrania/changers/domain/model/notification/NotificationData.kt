/*
 * Models the payload variants a notification can carry as a sealed hierarchy, so a when over
 * NotificationData can cover every variant without an else branch. Each variant holds its own
 * fields and answers hasAction from a private flag: Referral and Message return false, the other
 * six return true.
 */
package com.zenrania.changers.domain.model.notification

sealed class NotificationData {

    /**
     * The result depends only on the variant, never on whether its fields are null.
     */
    abstract fun hasAction(): Boolean

    /**
     * Every field defaults to null, so Community() builds an empty payload that still reports an
     * action.
     */
    data class Community(
        val user: User? = null,
        val postId: Long? = null,
        val comment: Comment? = null
    ) : NotificationData() {

        /**
         * Because the flag is declared in the body, it is left out of the generated equals,
         * hashCode, copy and toString.
         */
        private val hasAction = true

        override fun hasAction(): Boolean = hasAction

        data class User(
            val firstname: String? = null,
            val lastname: String? = null,
            val id: Long? = null
        )

        data class Comment(
            val id: Long? = null,
            val comment: String? = null
        )

    }

    data class TreePlanting(
        val id: Long
    ) : NotificationData() {

        private val hasAction = true

        override fun hasAction(): Boolean = hasAction

    }

    data class Donation(
        val id: Long
    ) : NotificationData() {

        private val hasAction = true

        override fun hasAction(): Boolean = hasAction

    }

    data class Referral(
        val referrals: Int,
        val rewardQuantity: Int
    ) : NotificationData() {

        private var hasAction = false

        override fun hasAction(): Boolean = hasAction

    }

    data class Lottery(
        val id: Long
    ) : NotificationData() {

        private val hasAction = true

        override fun hasAction(): Boolean = hasAction

    }

    data class Invitee(
        val firstname: String?,
        val lastname: String?,
        val id: Long?,
        val image: String?
    ) : NotificationData() {

        private val hasAction = true

        override fun hasAction(): Boolean = hasAction
    }


    data class Challenge(
        val id: Long
    ) : NotificationData() {

        private val hasAction = true

        override fun hasAction(): Boolean = hasAction
    }


    /**
     * Like Referral, this variant reports no action, even though it carries an id.
     */
    data class Message(
        val id: Long
    ) : NotificationData() {

        private var hasAction = false

        override fun hasAction(): Boolean = hasAction
    }

}
