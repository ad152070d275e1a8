/*
 * Passes the unwrapped data of successful ResponseData calls to a subclass's onSuccess. Transport
 * failures are retried by re-enqueuing a clone of the call on the main thread after a random
 * delay, up to two times, and then a connection-error dialog is shown unless isSilentFailure says
 * otherwise. For unsuccessful responses, the error body is parsed into a generic ResponseData to
 * pick an error code and a dialog. The error is logged as an analytics event and reaches
 * ErrorReporter unless the subclass claims it through isHandledError.
 */
package com.zenrania.changers.service.webapi.callback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zenrania.changers.analytics.logEvent2
import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.data.web.shared.GsonFactory
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.errors.ErrorReporter
import com.zenrania.changers.service.webapi.RetrofitProvider
import com.zenrania.changers.shared.AppLogger
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseCallback<T> : Callback<ResponseData<T>> {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts retries across clones, since each retry enqueues this same instance; it is never
     * reset.
     */
    private var retryCount = 0
    private val minBackoff = 1L
    private val random = Random.Default
    private val backoffStep = 5L

    companion object {
        private const val MAX_RETRIES = 2
        private val retrofitLazy = lazy { RetrofitProvider.sstRetrofit }
        private val retrofit by retrofitLazy
    }

    private fun buildHttpError(response: Response<ResponseData<T>>, call: Call<ResponseData<T>>): ErrorInfo {
        return ErrorInfo("Http status code: ${response.code()} from ${call.request().method} ${call.request().url}")
    }

    /**
     * Picks a whole number of seconds in [minBackoff, retries * backoffStep) and converts it to
     * milliseconds, so the first retry waits 1 to 4 seconds and the second 1 to 9.
     */
    private fun backoffMillis(retries: Int) = TimeUnit.SECONDS.toMillis(
        random.nextLong(minBackoff, retries * backoffStep)
            .also { AppLogger.logRaw("BaseCallback", "retrying in ${it}ms")})

    private fun reportFailure() {
        ErrorReporter.showDialog(ApiErrorDialogs.connectionErrorDialog())
    }

    abstract fun onSuccess(result: T)

    /**
     * Hooks for subclasses: a silent failure suppresses the dialog once retries run out, and a
     * handled error suppresses the dialog in onResponse.
     */
    open fun isSilentFailure() = false
    open fun isHandledError(error: ErrorInfo?, httpStatusCode: Int) = false

    final override fun onFailure(call: Call<ResponseData<T>>?, t: Throwable) {
        AppLogger.logDebug(Log.getStackTraceString(t))
        val clonedCall = call?.clone()
        // A null call, or one whose retries are exhausted, falls through to the dialog branch.
        if (++retryCount <= MAX_RETRIES && clonedCall != null) {
            handler.postDelayed({ clonedCall.enqueue(this) }, backoffMillis(retryCount))
        } else if (!isSilentFailure()) {
            reportFailure()
        }
    }

    final override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        val resultData = response.body()
        // Success needs a 2xx status, a non-null body and the body's own success flag; anything
        // else is treated as an error.
        if (response.isSuccessful && resultData != null && resultData.isSuccess) {
            onSuccess(resultData.data)
        } else {
            // The retry action re-enqueues this one clone of the failed call
            val clonedCall = call.clone()
            val retryCall = { clonedCall.enqueue(this) }
            val bundle = Bundle()
            bundle.putString("Http code", response.code().toString())
            bundle.putString("Url", clonedCall.request().url.toString())
            var apiError: ErrorCode? = null

            val errorFromHttp = try {
                val gson = GsonFactory.createGson()
                // The error body is read with a wildcard type because its data shape is unknown;
                // only its error code is used.
                val type = object : TypeToken<ResponseData<out Any>>() {}.type
                val genericResponseData: ResponseData<out Any>? = gson.fromJson(
                    response.errorBody()?.charStream(),
                    type
                )
                bundle.putString("Uncaught backend exception code:", "null")

                // If fromCode throws, the exception is logged and apiError stays null, so the
                // parsed status is used below instead.
                genericResponseData?.errorCode?.code?.let { code ->
                    try {
                        apiError = ErrorCode.fromCode(code)
                    } catch (ex: Exception) {
                        AppLogger.logException(
                            BaseCallback::class.simpleName,
                            ex
                        )
                    }
                }
                val errorString = genericResponseData?.errorCode?.let { status ->
                    ApiErrorDialogs.fromApiError(
                        apiError ?: status,
                        call,
                        retryCall
                    )
                }
                val errorI = errorString ?: buildHttpError(response, call)

                AppLogger.logRaw(BaseCallback::class.simpleName, "ResponseData.status: ${genericResponseData?.errorCode}")
                AppLogger.logRaw(BaseCallback::class.simpleName, "API error catched: null")
                AppLogger.logRaw(BaseCallback::class.simpleName, "Error catched: $errorI")
                errorI

            } catch (th: Throwable) {
                AppLogger.logThrowable(th)
                // If parsing threw, a code mapped before the throw still gives a generic dialog;
                // otherwise the HTTP status message is used.
                val errorS = apiError?.let {code -> ApiErrorDialogs.genericApiErrorDialog(code, call)} ?: buildHttpError(response, call)
                errorS
            }

            logEvent2("HttpError", bundle)
            if (apiError == ErrorCode.UNSUPPORTED_APP_VERSION) {
                App.prefs.versionNeedingUpgrade = 5036
            }
            // A mapped error code gets a fresh dialog from fromApiError without the retry action;
            // other errors show the value built above.
            if (!isHandledError(errorFromHttp, response.code())) {
                apiError?.let {code ->
                    ErrorReporter.showDialog(ApiErrorDialogs.fromApiError(code, call))
                } ?: ErrorReporter.showDialog(errorFromHttp)
            }
        }
    }

}
