/*
 * Lists the push notification kinds and gives each kind's lowercase name.
 */
package com.zenrania.changers.domain.model.notification

import java.util.Locale

enum class PushType {
	PERSONAL_DAILY,
	PERSONAL_WEEKLY,
	PERSONAL_MONTHLY,
	DAILY,
	WEEKLY,
	MONTHLY,
	TREE,
	COMMUNITY,
	CHALLENGE,
	ACTIVITY,
	DONATION,
	ADMIN,
	MARKETPLACE,
	USER_REFERRAL,
	RECOGNITION
	;

	companion object {
		/**
		 * Locale.US keeps USER_REFERRAL as "user_referral" on any device locale.
		 */
		fun lowercaseName(obj: PushType): String = obj.name.lowercase(Locale.US).trim()
	}
}
