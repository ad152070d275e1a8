/*
 * Deletes one stored reminder in the background and reports on the main scope. perform launches a
 * coroutine in backgroundContext and deletes through the repository by the settings' id. It then
 * posts onSuccess or onFailure through mainContext.
 */
package com.zenrania.changers.domain.usecase.habittracker

import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.Performable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteReminder(
    val callback: Callback,
    val backgroundContext: CoroutineScope,
    val mainContext: CoroutineScope,
    val lastUpdateTable: SyncTimestampStore,
    val lastFailureTable: SyncTimestampStore,
    val repository: ReminderRepository,
    val reminderSettings: ReminderSettings
) : Performable {

    interface Callback {
        fun onSuccess()
        fun onFailure(throwable: Throwable)
    }

    override fun perform() {
        backgroundContext.launch {
            try {
                // A null id throws here, inside the try, so the repository is not called and
                // onFailure receives the NullPointerException.
                val reminderId = reminderSettings.id!!
                repository.deleteById(reminderId)
                mainContext.launch {
                    callback.onSuccess()
                }
            } catch (e: Throwable) {
                mainContext.launch {
                    callback.onFailure(e)
                }
            }
        }
    }
}
