/*
 * Puts up a retry prompt when activating the step counter tracking source fails, and stores the
 * returned statuses when it succeeds. Both failure hooks lead to enableStepCounter, which reports
 * an error whose retry action requests an auth token. With a usable token, that action asks the
 * tracking API to activate the walking step counter source. It hands a fresh StepCounterActivation
 * as the callback, so each failed attempt brings up the same prompt again. On success, the
 * statuses go to TrackingSourceSync before the caller's callback runs.
 */
package com.zenrania.changers.googlefit

import android.accounts.AccountManager.KEY_AUTHTOKEN
import android.accounts.AccountManagerCallback
import android.content.Context
import android.os.Bundle
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.TrackingStatusRepository
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.tracking.sync.TrackingSourceSync
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import com.zenrania.changers.shared.AppLogger

/**
 * Serves as the callback for a step counter activation request. A silent failure and a handled
 * error both end in the same retry prompt.
 */
class StepCounterActivation(val context: Context, successCallback: () -> Unit = { })
    : BaseCallback<ArrayList<TrackingStatus>>() {

    // Kept as a field so that the retry action can pass the same callback on to the next
    // StepCounterActivation. It defaults to a no-op.
    private val successCallback: () -> Unit = successCallback

    override fun isSilentFailure(): Boolean {
        enableStepCounter()
        return true
    }

    // The API error is logged before the prompt is shown. The HTTP status code plays no part in
    // the outcome.
    override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
        AppLogger.logApiError(StepCounterActivation::class.simpleName, error)
        enableStepCounter()
        return true
    }

    // Shows an error whose retry action activates the step counter source again.
    private fun enableStepCounter() {
        ErrorReporter.attach(context, null)

        ErrorReporter.report(ErrorInfo(ApplangaStrings.getStringWithArgs(context, R.string.error_cant_enable_s,
                ApplangaStrings.getString(context, R.string.use_step_counter)),
                ApplangaStrings.getString(context, R.string.may_be_a_connection_problem),
                ApplangaStrings.getString(context, R.string.action_retry),
                {
                    // Starts from every stored tracking status and adds the walking step counter
                    // pair. The result is used here only for the log line below.
                    val activateList = ITrackingApi.TrackingSourceMap
                            .fromStatuses(TrackingStatusRepository(App.database).findAll())
                            .addSource(TransactionType.ACTIVITY_WALKING, TrackingSource.STEP_COUNTER)
                            .toActivateListData()
                    AppLogger.logRaw(StepCounterActivation::class.simpleName
                            + "#reportError", "ACTIVATE LIST: " + activateList)

                    // A cancelled or failed token request, or a null or blank token, ends the
                    // retry with no request and no message.
                    LoginAuthenticator.requestAuthToken(context, AccountManagerCallback<Bundle> { future ->
                        val bnd = try { future.result } catch (e: Exception) { null }
                        val token = bnd?.getString(KEY_AUTHTOKEN)
                        if (token != null && !token.isBlank()) {
                            // The token is saved to EntityIdStore before a TrackingApi is built
                            // from that store.
                            EntityIdStore.save(token)
                            val trackingApi = TrackingApi(EntityIdStore)
                            // Each retry that fails creates one more instance and one more prompt.
                            // The number of retries therefore has no limit other than the user
                            // declining.
                            trackingApi.activateSource(
                                    ActivitySource(TransactionType.ACTIVITY_WALKING,
                                            TrackingSource.STEP_COUNTER),
                                    // pass same callback - if request fails simply show error again
                                    StepCounterActivation(this.context, this.successCallback))
                        }
                    })
                },
                0))
    }

    // The statuses are stored before successCallback runs, so the callback can already read them
    // from the repository.
    override fun onSuccess(result: ArrayList<TrackingStatus>) {
        TrackingSourceSync.saveStatuses(result)
        successCallback()
    }
}
