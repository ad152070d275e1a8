/*
 * Carries optional ids, links and counts attached to a notification, with blank-aware presence
 * checks and a category derived from which id is set.
 */
package com.zenrania.changers.domain.model.notification

data class NotificationExtras(
	val attachmentUrl: String? = null,
	val challengeId: Long? = null,
	val donationId: Long? = null,
	val icon: String? = null,
	val id: Long? = null,
	val link: String? = null,
	val lotteryId: Long? = null,
	val treePlantingId: Long? = null,
	val referrals: Int? = null,
	val postId: Long? = null,
	val commentId: Long? = null,
	val rewardQuantity: Int? = null,
) {
	/**
	 * Null, empty and whitespace-only values all count as missing, so " " gives false.
	 */
	fun hasAttachmentUrl(): Boolean = !attachmentUrl.isNullOrBlank()

	fun hasIcon(): Boolean = !icon.isNullOrBlank()

	fun hasLink(): Boolean = !link.isNullOrBlank()

	// The first present id decides the category; referrals and then admin are the fallbacks.
	fun getCategory(): NotificationCategory =
		when {
			challengeId != null -> {
				NotificationCategory.CHALLENGE
			}
			treePlantingId != null -> {
				NotificationCategory.TREE
			}
			donationId != null -> {
				NotificationCategory.DONATION
			}
			lotteryId != null -> {
				NotificationCategory.MARKETPLACE
			}
			postId != null -> {
				NotificationCategory.COMMUNITY
			}
			else -> {
				// With no ids set, referrals of 2 gives REFERRAL, while null, 0 or a negative
				// value gives ADMIN.
				if (referrals != null && referrals > 0) NotificationCategory.REFERRAL else NotificationCategory.ADMIN
			}
		}
}
