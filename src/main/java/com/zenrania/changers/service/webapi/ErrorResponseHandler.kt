/*
 * Reads a failed Retrofit response's error body and reacts to two error codes: an unsupported app
 * version stores a version number in preferences, and an invalid user token marks the token
 * invalid and logs the user out. Any other code, or an unreadable body, changes nothing.
 */
package com.zenrania.changers.service.webapi

import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.logout.SessionReset
import com.zenrania.changers.service.webapi.tracking.TrackingApi
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

object ErrorResponseHandler {
    
    fun <T> handleErrorResponse(response: Response<ResponseData<T>>?, trackingApi: TrackingApi) {
        // The converter targets the raw ResponseData class, so only the error code is inspected,
        // not the payload.
        val converter: Converter<ResponseBody, ResponseData<*>> = trackingApi.retrofit
            .responseBodyConverter(ResponseData::class.java, arrayOfNulls<Annotation>(0))

        try {
            // The non-null assertions throw on a null response, body or result, and the catch
            // below absorbs that.
            val data: ResponseData<*>? = converter.convert(response!!.errorBody()!!)

            if (data!!.errorCode === ErrorCode.UNSUPPORTED_APP_VERSION) {
                App.prefs.versionNeedingUpgrade = 5036

            } else if (data.errorCode === ErrorCode.INVALID_USER_TOKEN) {
                // Setting this flag makes AuthHeaders.isTokenValid return false before logout
                // runs.
                App.prefs.isAuthenticationTokenInvalid = true
                SessionReset.logOut(App.context, false)
            }
        } catch (e: Exception) {
            // A missing or unreadable error body is ignored.
        }
    }
}
