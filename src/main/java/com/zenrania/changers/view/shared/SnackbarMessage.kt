/*
 * Holds the text, optional details and action, and severity for one snackbar. Two messages count
 * as equal when they share the same tag.
 */
package com.zenrania.changers.view.shared

import android.view.View
import com.zenrania.changers.data.web.errorhandling.ErrorInfo

data class SnackbarMessage(
        val message: CharSequence,
        val details: CharSequence = "",
        val action: CharSequence = "",
        val actionListener: (View) -> Unit = {},
        val severity: LogLevel = LogLevel.INFO,
        val tag: String = message.toString() + details.toString()
) {
    // Builds a message from an ErrorInfo. The error's listener may be null; in that case tapping
    // the action does nothing. Severity is always ERROR, and the tag is the message plus the
    // details.
    constructor(error: ErrorInfo) : this(
            error.message,
            error.details,
            error.action,
            { error.actionListener?.invoke() },
            LogLevel.ERROR
    )

    // Only the tag is compared, so two messages with the same text but different severity or
    // action are equal.
    override fun equals(other: Any?): Boolean {
        return if (other is SnackbarMessage) {
            this.tag == other.tag
        } else {
            false
        }
    }

    // Hashes the tag alone, as equals compares it alone
    override fun hashCode(): Int {
        return tag.hashCode()
    }
}
