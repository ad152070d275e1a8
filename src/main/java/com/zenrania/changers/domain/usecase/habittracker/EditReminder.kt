/*
 * Saves an edited reminder on the background scope and reports the outcome on the main scope. It
 * copies the settings with the habit's id, stores them through ReminderRepository.insert, and
 * passes the returned settings to the callback.
 */
package com.zenrania.changers.domain.usecase.habittracker

import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EditReminder(
    val callback: CreateReminder.Callback,
    val backgroundContext: CoroutineScope,
    val mainContext: CoroutineScope,
    val lastUpdateTable: SyncTimestampStore,
    val lastFailureTable: SyncTimestampStore,
    val repository: ReminderRepository,
    val habitBuilder: HabitBuilder,
    val reminderSettings: ReminderSettings
) :
    Performable {

    /**
     * Returns at once. The work runs in a coroutine on backgroundContext, and the result reaches
     * the callback through a separate launch on mainContext.
     */
    override fun perform() {
        backgroundContext.launch {
            try {
                // Fails the edit when the reminder has no id
                reminderSettings.id!!
                // The reminder keeps its own id and is linked to its habit, as in CreateReminder.
                val response = repository.insert(reminderSettings = reminderSettings.copy(habitBuilderId = habitBuilder.id))
                mainContext.launch { callback.onSuccess(reminderSettings = response) }
            } catch (e: Throwable) {
                mainContext.launch { callback.onFailure(throwable = e) }
            }
        }
    }
}
