/*
 * Pairs an organisation-level and a user-level ReminderSettings, either of which may be null.
 */
package com.zenrania.changers.domain.model.activity

data class Reminders(
    val organisation: ReminderSettings? = null,
    val user: ReminderSettings? = null
)
