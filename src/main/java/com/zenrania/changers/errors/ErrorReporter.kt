/*
 * Routes app errors to the user. reportThrowable maps an exception type to an ErrorInfo from
 * ApiErrorDialogs, with side effects for some types, and passes it to report. report logs it, then
 * hands it to the attached ErrorView or, if none is alive, shows an AlertDialog. Both targets are
 * weak references set by attach, so neither is kept alive by this object.
 */
package com.zenrania.changers.errors

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.repository.AppVersionException
import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.data.shared.ConnectionError
import com.zenrania.changers.data.web.errorhandling.ApiErrorException
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.errorhandling.RestrictionException
import com.zenrania.changers.data.web.errorhandling.TokenExpiredException
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.service.webapi.callback.ApiErrorDialogs
import com.zenrania.changers.shared.AppLogger
import java.lang.ref.WeakReference
import java.net.UnknownHostException

object ErrorReporter {

    /**
     * Implemented by a screen that presents errors itself; while one is attached, no default
     * dialog is shown.
     */
    interface ErrorView {
        fun onError(error: ErrorInfo)
    }

    private var appContext: WeakReference<Context>? = null
    private var errorView: WeakReference<ErrorView>? = null


    fun report(error: ErrorInfo) {
        val simpleName = ErrorReporter::class.simpleName
        AppLogger.logRaw(simpleName, error.toString())
        // onError returns Unit, so the elvis branch runs only when no view is attached or it has
        // been collected; a failure while building the dialog is logged, not thrown.
        errorView?.get()?.onError(error) ?: try {
            showDialog(error)
        } catch (x: Exception) {
            AppLogger.logThrowable(x)
            AppLogger.logThrowable(IllegalStateException("an error was reported but no errorview is available"))
        }
    }

    fun reportThrowable(t: Throwable) {
        val simpleName = ErrorReporter::class.simpleName
        AppLogger.logException(simpleName, t)
        // Branches are tried top to bottom, so a throwable matching several types gets the first
        // one.
        when (t) {
            is UnknownHostException, is ConnectionError -> report(ApiErrorDialogs.connectionErrorDialog())
            is AppVersionException -> {
                App.prefs.versionNeedingUpgrade = 5036
                report(ApiErrorDialogs.appVersionInvalidDialog())
            }
            is TokenExpiredException -> {
                App.prefs.isAuthenticationTokenInvalid = true
                // A failure to invalidate the token is swallowed so the entity id is still emptied
                // and the dialog still shown.
                try {
                    LoginAuthenticator.invalidateToken()
                } catch (e: Throwable) {}
                EntityIdStore.value = ""
                report(ApiErrorDialogs.invalidTokenDialog())
            }
            is RestrictionException -> {
                AppLogger.logRaw(simpleName, "GOT A CustomActivityException")
                report(ApiErrorDialogs.fromException(t))
            }
            is ApiErrorException -> {
                // Only logged; no ErrorInfo is reported, so the user sees nothing.
                AppLogger.logRaw(simpleName, "TOO MANY REQUESTS")
            }
            is UnknownException -> {
                val e = t
                // Prefers a dialog from the parsed API error, then one from the HTTP status, then
                // the generic one; e.g. apiError null with statusCode 500 gives
                // unknownHttpErrorDialog(500, call).
                val errorInfo = e.apiError?.let { ApiErrorDialogs.fromApiError(it, e.call) } ?:
                                e.statusCode?.let { ApiErrorDialogs.unknownHttpErrorDialog(it.toInt(), e.call) }
                report(errorInfo ?: ApiErrorDialogs.unknownThrowableDialog(t))
            }
            else -> report(ApiErrorDialogs.unknownThrowableDialog(t))
        }
    }

    fun showDialog(error: ErrorInfo) {
        // Returns without showing anything when attach never got a context or the context has been
        // collected.
        val contextWeakRef = appContext ?: return
        val context = contextWeakRef.get() ?: return // context no longer available
        val actionName = if (error.action.isNotBlank()) error.action else ApplangaStrings.getString(context, R.string.okay)
        AlertDialog.Builder(ContextThemeWrapper(context, R.style.AppTheme_AlertDialogStyle))
            .setMessage(error.details)
            .setTitle(error.message)
            .setPositiveButton(actionName, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    error.actionListener?.run { invoke() }
                    dialog.dismiss()
                }

            }).show()
    }

    fun attach(context: Context?, view: ErrorView?) {
        // Passing null for either argument detaches that target, so later errors go to the other
        // one or are not shown.
        appContext = if (context != null) WeakReference(context) else null
        errorView = if (view != null) WeakReference(view) else null
    }
}
