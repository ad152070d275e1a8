/*
 * Turns server error codes, restriction exceptions and transport failures into ErrorInfo values
 * holding a localized title and details, and optionally an action label and a callback. Every
 * builder reads its strings through App.context, so that context must be set before any of them
 * runs. fromApiError dispatches on the ErrorCode and hands the cases that need an action to
 * invalidTokenDialog and serviceInUseDialog. The fallback builders for HTTP errors and generic API
 * errors put the request method and encoded path from the Retrofit call into the details text.
 */
package com.zenrania.changers.service.webapi.callback

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.CategoryTimeLimitException
import com.zenrania.changers.data.web.errorhandling.CustomActivityNotFoundException
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.errorhandling.RestrictionException
import com.zenrania.changers.data.web.errorhandling.TimeframeQuotaExceededException
import com.zenrania.changers.data.web.errorhandling.TimeframeQuotaExceededException.Timeframe
import com.zenrania.changers.localization.getLocalizedFormattedString
import com.zenrania.changers.localization.getLocalizedString
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.view.login.LoginActivity
import retrofit2.Call
import java.util.Locale
import kotlin.NoWhenBranchMatchedException

object ApiErrorDialogs {

    /**
     * Of all the branches, retryCallback is passed on only in the three service-in-use cases;
     * every other branch drops it.
     */
    fun fromApiError(apiError: ErrorCode,
                     call: Call<*>,
                     retryCallback: (() -> Unit)? = null
    ) : ErrorInfo {
        val context = App.context
        // Codes without a branch reach else, which swaps underscores for spaces and upper-cases
        // only the first character, so a name such as FOO_BAR becomes "FOO BAR" with empty
        // details.
        return when (apiError) {
            // This branch carries code 401 from invalidTokenDialog instead of apiError.code, and
            // its ErrorInfo has no apiError set.
            ErrorCode.INVALID_USER_TOKEN -> invalidTokenDialog()
            // The localized service name is formatted into both the title and the details by
            // serviceInUseDialog.
            ErrorCode.FITBIT_USER_ALREADY_IN_USE -> serviceInUseDialog(context, context.getLocalizedString(R.string.fitbit), apiError, retryCallback)
            ErrorCode.MISFIT_USER_ALREADY_IN_USE -> serviceInUseDialog(context, context.getLocalizedString(R.string.misfit), apiError, retryCallback)
            ErrorCode.GARMIN_USER_ALREADY_IN_USE -> serviceInUseDialog(context, context.getLocalizedString(R.string.garmin), apiError, retryCallback)

            // Entry errors
            ErrorCode.ENTRY_NONEXISTENT ->
                ErrorInfo(message = context.getLocalizedString(R.string.entryCategoryNonExistentTitle),
                        details = context.getLocalizedString(R.string.entryCategoryNonExistentDescription), apiError = apiError, code = apiError.code)
            ErrorCode.ENTRY_NOT_ENABLED ->
                ErrorInfo(message = context.getLocalizedString(R.string.misc_entry_not_enabled_title),
                        details = context.getLocalizedString(R.string.misc_entry_not_enabled_title), apiError = apiError, code = apiError.code)

            ErrorCode.ENTRY_TIMEFRAME_DAILY ->
                ErrorInfo(message = context.getLocalizedString(R.string.entryTimeFrameDailyTitle),
                        details = context.getLocalizedString(R.string.entryTimeFrameDailyDescription), apiError = apiError, code = apiError.code)
            ErrorCode.ENTRY_TIMEFRAME_WEEKLY ->
                ErrorInfo(message = context.getLocalizedString(R.string.entryTimeFrameWeeklyTitle),
                        details = context.getLocalizedString(R.string.entryTimeFrameWeeklyDescription), apiError = apiError, code = apiError.code)
            ErrorCode.ENTRY_TIMEFRAME_MONTHLY ->
                ErrorInfo(message = context.getLocalizedString(R.string.entryTimeFrameMonthlyTitle),
                        details = context.getLocalizedString(R.string.entryTimeFrameMonthlyDescription), apiError = apiError, code = apiError.code)
            ErrorCode.ENTRY_TIMEFRAME_YEARLY ->
                ErrorInfo(message = context.getLocalizedString(R.string.entryTimeFrameYearlyTitle),
                        details = context.getLocalizedString(R.string.entryTimeFrameYearlyDescription), apiError = apiError, code = apiError.code)
            ErrorCode.ENTRY_CATEGORY_DAILY_MAXIMUM ->
                ErrorInfo(message = context.getLocalizedString(R.string.entryTimeFrameDailyMaximumTitle),
                        details = context.getLocalizedString(R.string.entryTimeFrameDailyMaximumDescription), apiError = apiError, code = apiError.code)

            ErrorCode.NO_ACTIVE_CHALLENGES ->
                ErrorInfo(message = context.getLocalizedString(R.string.youCantAddActivitiesYet),
                        details = context.getLocalizedString(R.string.yourChallengeHaventStarted), apiError = apiError, code = apiError.code)
            // Voucher errors leave details empty, so only the title carries text.
            ErrorCode.VOUCHER_CODES_EXCEEDED ->
                ErrorInfo(message = context.getLocalizedString(R.string.voucher_no_codes_available), details = "", apiError = apiError, code = apiError.code)
            ErrorCode.VOUCHER_TIMEFRAME_EXCEEDED ->
                ErrorInfo(message = context.getLocalizedString(R.string.voucher_too_many_requests), details = "", apiError = apiError, code = apiError.code)
            else -> ErrorInfo(message = apiError.name.replace("_", " ").capitalize(Locale.getDefault()),
                    details = "", apiError = apiError, code = apiError.code)
        }
    }

    /**
     * Logs the exception and then picks a pair of string resource ids by its subtype. Any other
     * RestrictionException subtype throws NoWhenBranchMatchedException. The result has no action,
     * apiError or code.
     */
    fun fromException(t: RestrictionException) : ErrorInfo {
        AppLogger.logRaw(ApiErrorDialogs::class.simpleName, "EXCEPTION is $t")

        // These are vals declared without a value, so Kotlin only compiles the when if each branch
        // assigns both of them or throws.
        val title: Int
        val message: Int
        when (t) {
            is CustomActivityNotFoundException -> {
                // This branch uses the entryNonExistent pair, not the entryCategoryNonExistent
                // pair that fromApiError gives ENTRY_NONEXISTENT.
                title = R.string.entryNonExistentTitle
                message = R.string.entryNonExistentDescription
            }
            is CategoryTimeLimitException -> {
                // This shares its strings with ENTRY_CATEGORY_DAILY_MAXIMUM in fromApiError.
                title = R.string.entryTimeFrameDailyMaximumTitle
                message = R.string.entryTimeFrameDailyMaximumDescription
            }
            is TimeframeQuotaExceededException -> {
                // Both the title and the description follow the timeframe.
                title = when (t.timeframe) {
                    Timeframe.DAY -> R.string.entryTimeFrameDailyTitle
                    Timeframe.WEEK -> R.string.entryTimeFrameWeeklyTitle
                    Timeframe.MONTH -> R.string.entryTimeFrameMonthlyTitle
                    Timeframe.YEAR -> R.string.entryTimeFrameYearlyTitle
                }
                // Both inner whens are expressions with no else. A new Timeframe value therefore
                // needs strings in each of them before this compiles. The strings match the
                // ENTRY_TIMEFRAME_* codes in fromApiError.
                message = when (t.timeframe) {
                    Timeframe.DAY -> R.string.entryTimeFrameDailyDescription
                    Timeframe.WEEK -> R.string.entryTimeFrameWeeklyDescription
                    Timeframe.MONTH -> R.string.entryTimeFrameMonthlyDescription
                    Timeframe.YEAR -> R.string.entryTimeFrameYearlyDescription
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }

        return ErrorInfo(App.context.getLocalizedString(title), App.context.getLocalizedString(message))
    }

    /**
     * Without a callback, the action label is empty and the action is null. With one, the retry
     * label is paired with it, so the label and the callback are always present together.
     */
    fun connectionErrorDialog(retryCallback: (() -> Unit)? = null): ErrorInfo {
        val context = App.context
        return if (retryCallback == null)
                ErrorInfo(context.getLocalizedString(R.string.home_dialog_error_conecting),
                        context.getLocalizedString(R.string.may_be_a_connection_problem),
                        "",
                        null
                )
            else
                ErrorInfo(context.getLocalizedString(R.string.home_dialog_error_conecting),
                        context.getLocalizedString(R.string.may_be_a_connection_problem),
                        context.getLocalizedString(R.string.action_retry),
                        retryCallback
                )
    }

    /**
     * The code is fixed at 401, and the action sends the user to the login screen.
     */
    fun invalidTokenDialog(): ErrorInfo {
        val context = App.context
        return ErrorInfo(context.getLocalizedString(R.string.error_please_login_again),
                context.getLocalizedString(R.string.error_invalid_token_expired),
                context.getLocalizedString(R.string.action_log_in),
                LoginRedirectAction(context),
                code = 401
        )
    }

    /**
     * This has only a title and a message, so there is no action to offer.
     */
    fun appVersionInvalidDialog() : ErrorInfo {
        val context = App.context
        return ErrorInfo(
                context.getLocalizedString(R.string.app_version_invalid_title),
                context.getLocalizedString(R.string.app_version_invalid_message)
        )
    }

    /**
     * It implements () -> Unit so that it can be stored wherever ErrorInfo expects a callback. It
     * captures the context given at construction.
     */
    private class LoginRedirectAction(private val context: Context) : () -> Unit {

        /**
         * finishAffinity runs only when the context is an AppCompatActivity. For any other
         * context, that step is skipped and the login screen simply starts on top.
         */
        override fun invoke() {
            (context as? AppCompatActivity)?.finishAffinity()

            val intent = LoginActivity.createIntentWithoutEmail(context, false)
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that
            // is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * trimMargin strips each line up to and including its leading '|', so the text after it stays,
     * including the space and the quotes. For example, 503 from GET on /api/x yields a title
     * ending in ": 503" and details that end with "GET /api/x".
     */
    fun unknownHttpErrorDialog(errorCode: Int, call: Call<*>) =
            ErrorInfo("An unknown error has occurred: $errorCode",
                    """
            |$errorCode
            | "Please try again in a couple of minutes or contact technical support."
            | 
            | -----
            | Error PATH:
            |${call.request().method} ${call.request().url.encodedPath}
        """.trimMargin(),
                    code = errorCode
            )

    /**
     * This carries empty details and no code or action.
     */
    fun unknownError() = ErrorInfo("An unknown error has occurred", "")

    /**
     * The title embeds the exception's Class, which prints like "class java.io.IOException". The
     * details hold the full stack trace from Log.getStackTraceString.
     */
    fun unknownThrowableDialog(throwable: Throwable) =
            ErrorInfo("An unknown error has occurred: ${throwable.javaClass}", Log.getStackTraceString(throwable))

    /**
     * A null service becomes an empty string in both texts. The details also take the app name as
     * their second format argument. The retry label is present only when retryCallback is
     * non-null.
     */
    fun serviceInUseDialog(context: Context, service: String?, apiError: ErrorCode,
                           retryCallback: (() -> Unit)?) =
            ErrorInfo(context.getLocalizedFormattedString(R.string.error_cant_enable_s, service ?: ""),
                context.getLocalizedFormattedString(R.string.error_account_s_in_use,
                        service ?: "", context.getLocalizedString(R.string.app_name)
                ),
                retryCallback?.let { context.getLocalizedString(R.string.action_retry) } ?: "",
                retryCallback,
                apiError = apiError)

    /**
     * The name is lowercased before capitalize, so FOO_BAR reads "Foo bar" here, unlike the "FOO
     * BAR" that fromApiError's fallback gives. The title shows the numeric code, and apiError is
     * kept on the result.
     */
    fun genericApiErrorDialog(apiError: ErrorCode, call: Call<*>) =
            ErrorInfo("An unknown error has occurred: ${apiError.code}",
                    """
            |${apiError.name.replace("_", " ").lowercase(Locale.getDefault()).capitalize(Locale.getDefault())}
            | "Please try again in a couple of minutes or contact technical support."
            | 
            | -----
            | Error PATH:
            |${call.request().method} ${call.request().url.encodedPath}
        """.trimMargin(),
                    code = apiError.code,
                    apiError = apiError
            )

}
