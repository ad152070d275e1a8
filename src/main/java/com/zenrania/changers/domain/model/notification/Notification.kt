/*
 * A received notification with mostly optional fields; data has no type and no default, so it must
 * always be passed.
 */
package com.zenrania.changers.domain.model.notification

data class Notification(
    val id: String? = null,
    val title: String? = null,
    val body: String? = null,
    val image: String? = null,
    val link: String? = null,
    val data: Any?,
    val icon: String? = null,
    val read: Boolean? = null,
    val seen: Boolean? = null,
    val date: String? = null,
    val type: String? = null,
    val category: NotificationCategory? = null
) {
    /**
     * False when data is null or not a NotificationData; otherwise it reflects hasAction().
     */
    val isDataActive: Boolean
        get() = (data as? NotificationData)?.hasAction() == true
}
