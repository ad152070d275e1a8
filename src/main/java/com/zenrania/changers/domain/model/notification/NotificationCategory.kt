/*
 * Notification categories keyed by slug strings, with a lookup from a slug back to its category.
 */
package com.zenrania.changers.domain.model.notification

import java.util.Locale

enum class NotificationCategory(val slug: String) {
    ACTIVITY("activity"),
    TREE("tree"),
    DONATION("donation"),
    COMMUNITY("community"),
    MARKETPLACE("marketplace"),
    ADMIN("admin"),
    CHALLENGE("challenge"),
    RECOGNITION("recognition"),
    REFERRAL("user_referral");

    companion object {
        /**
         * Both sides are lowercased and trimmed, so " Tree " gives TREE; "referral" or any other
         * unknown slug gives null.
         */
        fun findBySlug(slug: String): NotificationCategory? {
            return values().find { it.slug.lowercase(Locale.US).trim() == slug.lowercase(Locale.US).trim() }
        }
    }
}
