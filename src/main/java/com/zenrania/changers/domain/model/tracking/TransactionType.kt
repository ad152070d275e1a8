/*
 * Defines the kinds of transaction a user can record, each with a fixed integer code, and groups
 * them into fixed subsets for callers. fromCode turns a stored code back into a constant. The
 * with-cycling and without-cycling lists are built from getActivityTypes, so editing that array
 * changes them too.
 */
package com.zenrania.changers.domain.model.tracking

enum class TransactionType(val code: Int) {
    ACTIVITY_CYCLING(2),
    ACTIVITY_PUBLIC_TRANSPORT(3),
    ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT(4),
    ACTIVITY_AIRPLANE(5),
    ACTIVITY_CAR(6),
    ACTIVITY_WALKING(10),
    ACTIVITY_RUNNING(15),
    CUSTOM_ACTIVITY(25),
    VOUCHER_PURCHASED(30),
    TREE_PLANTED(35),
    LOTTERY_PURCHASED(40),
    USER_REFERRAL(45),
    KUDOS(50);

    companion object {

        /**
         * Searches all constants in order and returns null for a null or unknown code, such as 7
         * or 1, instead of throwing.
         */
        fun fromCode(code: Int?): TransactionType? {
            return values().find { it.code == code }
        }

        /**
         * This set has no long-distance public transport and no running. Each call builds a new
         * array, so a caller can change it without affecting other callers.
         */
        fun getTransportTypes(): Array<TransactionType> {
            return arrayOf(ACTIVITY_AIRPLANE, ACTIVITY_CAR, ACTIVITY_PUBLIC_TRANSPORT, ACTIVITY_CYCLING, ACTIVITY_WALKING)
        }

        /**
         * The mobility types an automatic tracker can take over, with or without cycling.
         */
        fun typesWithCycling(): List<TransactionType> = getActivityTypes().toList()

        /**
         * Keeps the order of getActivityTypes, so the result has six types: walking, running,
         * public transport, long-distance public transport, car and airplane.
         */
        fun typesWithoutCycling(): List<TransactionType> = getActivityTypes().filter { it != ACTIVITY_CYCLING }

        fun cyclingTypes(): List<TransactionType> = listOf(ACTIVITY_CYCLING)

        /**
         * This list is kept apart from isEmission, which tests only car and airplane.
         */
        fun getEmissionTypes(): List<TransactionType> {
            return listOf(ACTIVITY_CYCLING, ACTIVITY_PUBLIC_TRANSPORT, ACTIVITY_CAR, ACTIVITY_AIRPLANE)
        }

        fun getTravelTypes(): Array<TransactionType> {
            return arrayOf(ACTIVITY_AIRPLANE, ACTIVITY_CAR, ACTIVITY_PUBLIC_TRANSPORT, ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT, ACTIVITY_CYCLING, ACTIVITY_WALKING)
        }

        fun getMotorisedTypes(): List<TransactionType> {
            return listOf(ACTIVITY_PUBLIC_TRANSPORT, ACTIVITY_CAR, ACTIVITY_AIRPLANE)
        }

        /**
         * Running is included here but not in the transport or travel sets.
         */
        fun getActivityTypes(): Array<TransactionType> {
            return arrayOf(
                ACTIVITY_WALKING,
                ACTIVITY_RUNNING,
                ACTIVITY_CYCLING,
                ACTIVITY_PUBLIC_TRANSPORT,
                ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT,
                ACTIVITY_CAR,
                ACTIVITY_AIRPLANE
            )
        }

    }

}
