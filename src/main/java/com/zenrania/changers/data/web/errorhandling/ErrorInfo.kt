/*
 * Immutable error description in which only message is required; @JvmOverloads lets Java callers
 * leave out any trailing defaulted parameters.
 */
package com.zenrania.changers.data.web.errorhandling

import android.content.Intent

data class ErrorInfo @JvmOverloads constructor(
        val message: String,
        val details: String = "",
        val action: String = "",
        val actionListener: (() -> Unit)? = null,
        val autoDismissAfterSeconds: Int = 0,
        val intent: Intent? = null,
        val apiError: ErrorCode = ErrorCode.UNKNOWN_ERROR,
        val code: Int? = null
    ) {
        /**
         * Leaves out action, actionListener, autoDismissAfterSeconds and apiError, and a null code
         * prints as null.
         */
        override fun toString() = "Error: $code $message - $details | INTENT[$intent]"
    }
