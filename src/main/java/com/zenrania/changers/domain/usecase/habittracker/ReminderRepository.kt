/*
 * Declares the reminder storage operations. Insert and update return the stored settings, and
 * every operation may throw IOException.
 */
package com.zenrania.changers.domain.usecase.habittracker

import com.zenrania.changers.domain.model.activity.ReminderSettings
import java.io.IOException

interface ReminderRepository {

    @Throws(IOException::class)
    fun insert(reminderSettings: ReminderSettings): ReminderSettings

    @Throws(IOException::class)
    fun deleteById(id: Long)

    @Throws(IOException::class)
    fun update(reminderSettings: ReminderSettings): ReminderSettings
}
