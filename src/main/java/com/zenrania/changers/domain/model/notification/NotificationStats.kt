package com.zenrania.changers.domain.model.notification

import com.zenrania.changers.identity.Identifiable

/**
 * Equality compares only unread and unseen, since the fixed id sits outside the constructor.
 */
data class NotificationStats(
	val unread: Int,
	val unseen: Int,
) : Identifiable {
	// There is only one stats entry, so its id is fixed.
	override val id = 1L
}
