/*
 * Shape of one habit entry in the habit-builder list response, built by the JSON converter from
 * each server item.
 */
package com.zenrania.changers.data.web.habit

import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.activity.Reminders

/**
 * Only id, actionId and action are required; every other field may be missing and then stays null.
 */
data class HabitResponse (
    val id: Long,
    val enabled: Boolean? = null,
    val reminderTitle: String? = null,
    val reminderBody: String? = null,
    val actionId: Long,
    val actionType: String? = null,
    val icon: String? = null,
    val defaultIcon: String? = null,
    val reminder: Reminders? = null,
    val action: CustomActivitySpec
)
