/*
 * Runnable posted by ReminderCallbackHandler that applies the created reminder to the handler's
 * activity along with the handler's habit builder.
 */
package com.zenrania.changers.view.home

import com.zenrania.changers.domain.model.activity.ReminderSettings

internal class ReminderDelayedRefreshRunnable(
    val callbackHandler: ReminderCallbackHandler,
    val createdReminder: ReminderSettings
) : Runnable {
    override fun run() {
        // Activity and habit builder are read from the handler when the runnable fires, not when
        // it was built.
        callbackHandler.activity.applyCreatedReminder(createdReminder, callbackHandler.habitBuilder)
    }
}
