/*
 * Predicates on a nullable TransactionType that return false for a null receiver, so callers can
 * test an optional type without a separate null check.
 */
package com.zenrania.changers.domain.model.tracking

fun TransactionType?.isCustomActivity(): Boolean {
    return this != null && this == TransactionType.CUSTOM_ACTIVITY
}

fun TransactionType?.isEmission(): Boolean {
    return this != null && (this == TransactionType.ACTIVITY_CAR || this == TransactionType.ACTIVITY_AIRPLANE)
}

fun TransactionType?.isKudos(): Boolean {
    return this != null && this == TransactionType.KUDOS
}

fun TransactionType?.isLot(): Boolean {
    return this != null && this == TransactionType.LOTTERY_PURCHASED
}

/**
 * Follows getActivityTypes, so running counts as mobility and CUSTOM_ACTIVITY does not.
 */
fun TransactionType?.isMobility(): Boolean {
    return this != null && TransactionType.getActivityTypes().contains(this)
}

fun TransactionType?.isReferral(): Boolean {
    return this != null && this == TransactionType.USER_REFERRAL
}

/**
 * True for every non-null type except car and airplane. For example, KUDOS and ACTIVITY_CYCLING
 * give true, and null gives false.
 */
fun TransactionType?.isSaving(): Boolean {
    return this != null && !isEmission()
}

fun TransactionType?.isTree(): Boolean {
    return this != null && this == TransactionType.TREE_PLANTED
}

fun TransactionType?.isVoucher(): Boolean {
    return this != null && this == TransactionType.VOUCHER_PURCHASED
}
