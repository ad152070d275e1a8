/*
 * Turns failed Retrofit responses into typed exceptions for the API services that extend this
 * class. A subclass supplies its Retrofit interface as api. Callers pass a non-successful Response
 * and its Call to toThrowable, which treats HTTP 504 as a connection error. For other statuses,
 * parseErrorCode reads the error body's errorCode and toException maps it, with UnknownException
 * carrying the HTTP status as the fallback.
 */
package com.zenrania.changers.data.web.activity

import android.util.Log
import com.zenrania.changers.data.repository.AppVersionException
import com.zenrania.changers.data.repository.BackendInternalError
import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.data.shared.ConnectionError
import com.zenrania.changers.data.web.errorhandling.ApiErrorException
import com.zenrania.changers.data.web.errorhandling.CategoryTimeLimitException
import com.zenrania.changers.data.web.errorhandling.CustomActivityNotFoundException
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.errorhandling.ThirdPartAlreadyInUseException
import com.zenrania.changers.data.web.errorhandling.TimeframeQuotaExceededException
import com.zenrania.changers.data.web.errorhandling.TimeframeQuotaExceededException.Timeframe
import com.zenrania.changers.data.web.errorhandling.TokenExpiredException
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.tracking.TrackingSource
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

abstract class BaseApiService<T>(val retrofit: Retrofit) {

    protected abstract val api: T

    /**
     * Decodes the body with this Retrofit instance's own converter; a null body, a missing
     * errorCode or any failure while converting all give UNKNOWN_ERROR, so no exception escapes
     * this method.
     */
    private fun parseErrorCode(errorBody: ResponseBody?): ErrorCode {
        return try {
            val responseData = errorBody?.let {
                val converter = retrofit.responseBodyConverter<ResponseData<*>>(ResponseData::class.java, arrayOfNulls<Annotation>(0))
                converter.convert(it)
            }
            responseData?.errorCode ?: ErrorCode.UNKNOWN_ERROR
        } catch (error: Throwable) {
            error.printStackTrace()
            ErrorCode.UNKNOWN_ERROR
        }
    }

    /**
     * Codes not listed here, UNKNOWN_ERROR included, give null so that toThrowable can pick the
     * fallback; several codes share one type, e.g. INVALID_USER_TOKEN and PERMISSION_DENIED both
     * give TokenExpiredException.
     */
    fun toException(errorBody: ResponseBody?, call: Call<*>): Throwable? {
        val errorCode = parseErrorCode(errorBody)

        return when (errorCode) {
            ErrorCode.ENTRY_TIMEFRAME_DAILY -> TimeframeQuotaExceededException(Timeframe.DAY)
            ErrorCode.ENTRY_TIMEFRAME_WEEKLY -> TimeframeQuotaExceededException(Timeframe.WEEK)
            ErrorCode.ENTRY_TIMEFRAME_MONTHLY -> TimeframeQuotaExceededException(Timeframe.MONTH)
            ErrorCode.ENTRY_TIMEFRAME_YEARLY -> TimeframeQuotaExceededException(Timeframe.YEAR)
            ErrorCode.ENTRY_CATEGORY_DAILY_MAXIMUM -> CategoryTimeLimitException()
            ErrorCode.ENTRY_NONEXISTENT -> CustomActivityNotFoundException()
            ErrorCode.TOO_MANY_REQUESTS -> ApiErrorException(errorCode)
            ErrorCode.MOBILE_VERSION_NOT_SUPPORTED -> AppVersionException()
            ErrorCode.INVALID_USER_AGENT -> AppVersionException()
            ErrorCode.UNSUPPORTED_APP_VERSION -> AppVersionException()
            ErrorCode.FITBIT_USER_ALREADY_IN_USE -> ThirdPartAlreadyInUseException(TrackingSource.FITBIT)
            ErrorCode.MISFIT_USER_ALREADY_IN_USE -> ThirdPartAlreadyInUseException(TrackingSource.MISFIT)
            ErrorCode.GARMIN_USER_ALREADY_IN_USE -> ThirdPartAlreadyInUseException(TrackingSource.GARMIN)
            // A fixed 2000 is passed here, not the response's HTTP status.
            ErrorCode.INTERNAL_SERVER_ERROR -> BackendInternalError(2000, call)
            ErrorCode.INVALID_USER_TOKEN -> TokenExpiredException()
            ErrorCode.PERMISSION_DENIED -> TokenExpiredException()
            else -> null
        }
    }

    /**
     * Never returns null: a 400 whose body holds an unlisted code yields UnknownException(400,
     * call).
     */
    fun toThrowable(response: Response<*>, call: Call<*>): Throwable {
        val errorBody = response.errorBody()

        Log.d(BaseApiService::class.simpleName, "Error Code: ${response.code()}\nError Body: $errorBody")

        // Checked before the body is parsed, so a 504 gateway timeout is reported as a
        // connectivity problem whatever error code its body carries.
        if (response.code() == 504) {
            return ConnectionError(response.message() ?: "Connection error")
        }

        return toException(errorBody, call) ?: UnknownException(response.code(), call)
    }

}
