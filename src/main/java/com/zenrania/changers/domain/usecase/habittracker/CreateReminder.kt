/*
 * Saves a reminder tied to a habit off the main thread and reports the outcome on the main scope.
 * perform launches a coroutine in backgroundContext, which copies the settings with the habit
 * builder's id and passes the copy to repository.update. It then posts either the returned
 * settings to onSuccess or the caught error to onFailure through mainContext. Each perform call
 * launches its own coroutine, so calling it twice writes twice.
 */
package com.zenrania.changers.domain.usecase.habittracker

import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CreateReminder(
    val callback: Callback,
    val backgroundContext: CoroutineScope,
    val mainContext: CoroutineScope,
    val lastUpdateTable: SyncTimestampStore,
    val lastFailureTable: SyncTimestampStore,
    val repository: ReminderRepository,
    val habitBuilder: HabitBuilder,
    val reminderSettings: ReminderSettings,
) : Performable {

    interface Callback {
        fun onSuccess(reminderSettings: ReminderSettings)
        fun onFailure(throwable: Throwable)
    }

    override fun perform() {
        backgroundContext.launch {
            try {
                // Link the reminder to the habit before storing it
                val toUpper = reminderSettings.copy(habitBuilderId = habitBuilder.id)
                // The callback receives the settings returned by update, not the local copy.
                val reminder = repository.update(toUpper)
                mainContext.launch {
                    callback.onSuccess(reminder)
                }
            } catch (e: Throwable) {
                mainContext.launch {
                    callback.onFailure(e)
                }
            }
        }
    }
}
