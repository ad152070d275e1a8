/*
 * Data for a habit reminder linked to an action.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.identity.Identifiable

/**
 * Only id and actionId are required; every other field defaults to null.
 */
data class HabitBuilder(
    override val id: Long,
    val enabled: Boolean? = null,
    val reminderTitle: String? = null,
    val reminderBody: String? = null,
    val actionId: Long,
    val actionType: String? = null,
    val icon: String? = null,
    val defaultIcon: String? = null,
    val reminder: Reminders? = null
): Identifiable
