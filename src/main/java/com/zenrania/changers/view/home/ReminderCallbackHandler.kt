/*
 * Receives the outcome of creating a reminder: failures go to the error reporter, while a success
 * is shown in a snackbar, logged, and later handed back to the activity together with the habit
 * builder.
 */
package com.zenrania.changers.view.home

import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.domain.usecase.habittracker.CreateReminder
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.shared.SnackbarMessage
import java.util.concurrent.TimeUnit

class ReminderCallbackHandler internal constructor(
    val activity: HomeActivity,
    val habitBuilder: HabitBuilder
) : CreateReminder.Callback {
    /**
     * The error is only reported; nothing is shown to the user on this path.
     */
    override fun onFailure(error: Throwable) {
        ErrorReporter.reportThrowable(error)
    }

    override fun onSuccess(createdReminder: ReminderSettings) {
        val groupTitle: String = "Reminder set";

        // The snackbar body is the reminder's toString, so its text depends on how
        // ReminderSettings renders itself.
        activity.showMessage(
            SnackbarMessage(
                groupTitle,
                createdReminder.toString()
            )
        );

        AppLogger.logRaw(HomeActivity.tag, createdReminder.toString());
        // Apply the reminder to the activity two seconds after it was created
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
            ReminderDelayedRefreshRunnable(this, createdReminder),
            TimeUnit.SECONDS.toMillis(2)
        );
    }
}
