/*
 * Implements AuthService by turning registration and login arguments into IUserApi request
 * objects, sending them through UserWebApi, and translating the Retrofit replies into AuthService
 * callback methods. Two private Callback adapters do the translation. A reply counts as success
 * only when the HTTP status is successful and the ResponseData body reports isSuccess. Otherwise,
 * registration inspects validation errors on the email field, while login first checks rate-limit
 * headers and then the parsed error code. Transport failures on either path end in
 * onNetworkFailure.
 */
package com.zenrania.changers.service.webapi

import com.zenrania.changers.app.App
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.user.IUserApi
import com.zenrania.changers.presentation.login.AuthService
import com.zenrania.changers.service.webapi.user.UserWebApi
import com.zenrania.changers.shared.AppLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LoginService : AuthService {

    override fun registerUser(
        uuid: String,
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        passphrase: String?,
        organisationEmail: String?,
        marketingOptIn: Boolean,
        refereeId: String,
        callback: AuthService.RegisterCallback
    ) {

        val reqData = IUserApi.CreateUserRequestData(
            firstName,
            lastName,
            email,
            password,
            passphrase,
            organisationEmail,
            marketingOptIn,
            refereeId
        )
        UserWebApi.createUser(reqData, RegisterCallback(callback))
    }

    override fun login(
        email: String,
        password: String,
        passphrase: String?,
        callback: AuthService.LoginCallback
    ) {

        val reqData = IUserApi.LogUserInRequestData(email, password, passphrase)
        UserWebApi.logUserIn(reqData, LoginCallback(callback))
    }

    private class RegisterCallback constructor(private val callback: AuthService.RegisterCallback) :
        Callback<ResponseData<IUserApi.CreateUserResponseData>> {
        override fun onResponse(call: Call<ResponseData<IUserApi.CreateUserResponseData>>, response: Response<ResponseData<IUserApi.CreateUserResponseData>>?) {

            // The nullable cast lets a null response or null body fall through to the error branch
            // instead of throwing.
            val responseData = response?.body() as ResponseData<*>?
            if (response != null && response.isSuccessful && responseData != null && responseData.isSuccess) {
                callback.onSuccess(responseData.data as IUserApi.CreateUserResponseData)
            } else {
                val error = UserWebApi.parseValidationError(response)
                // Only the first email error decides the outcome: UNIQUE_PARAMETER ends in
                // onEmailInUse, any other code is passed on by name.
                if (error != null && error.email.isNotEmpty()) {
                    when (error.email[0]) {
                        ErrorCode.UNIQUE_PARAMETER -> callback.onEmailInUse()
                        else -> callback.onError(error.email[0].name)
                    }
                } else {
                    // Reached when no validation error could be parsed or it lists no email
                    // errors, for example when only another field failed.
                    callback.onError(ErrorCode.UNKNOWN_ERROR.name)
                }
            }
        }

        /**
         * Every transport failure is reported the same way; the throwable p1 is never inspected.
         */
        override fun onFailure(p0: Call<ResponseData<IUserApi.CreateUserResponseData>>?, p1: Throwable?) {
            callback.onNetworkFailure()
        }
    }

    private class LoginCallback constructor(private val callback: AuthService.LoginCallback) :
        Callback<ResponseData<IUserApi.LogUserInResponseData>> {
        override fun onResponse(call: Call<ResponseData<IUserApi.LogUserInResponseData>>, response: Response<ResponseData<IUserApi.LogUserInResponseData>>?) {

            // Same success rule as registration: a successful status alone isn't enough, because
            // the body must also report isSuccess.
            val responseData = response?.body() as ResponseData<*>?
            if (response != null && response.isSuccessful && responseData != null && responseData.isSuccess) {
                AppLogger.logRaw(
                    LoginService::class.java.simpleName,
                    "LOGIN WORKS"
                )
                callback.onTokenReceived((responseData.data as IUserApi.LogUserInResponseData).token)
            } else {

                // A null response gives an empty map, so both header values below are null and the
                // error code decides the outcome.
                val headers = response?.headers()?.toMultimap() ?: mapOf()

                val retryAfter: Long? = headers["Retry-After"]?.firstOrNull()?.toLongOrNull()
                val nextRetryTime: Long? = headers["X-RateLimit-Reset"]?.firstOrNull()?.toLongOrNull()

                // Both headers must parse as numbers. For example, Retry-After 30 with
                // X-RateLimit-Reset 120 calls onRetryAfter(30, 120). If either header is missing
                // or not numeric, the parsed error code decides instead.
                if (retryAfter != null && nextRetryTime != null) {
                    callback.onRetryAfter(retryAfter, nextRetryTime)
                } else {
                    val error = UserWebApi.parseError(response)

                    when (error) {
                        ErrorCode.INVALID_CREDENTIALS -> callback.onInvalidCredentials()
                        ErrorCode.INVALID_USER_AGENT -> {
                            // The preference is written before onCancelled runs, so it is already
                            // set when the caller reacts to the cancellation.
                            App.prefs.versionNeedingUpgrade = 5036
                            callback.onCancelled()
                        }
                        else -> callback.onError("" + error.code)
                    }

                }
            }
        }

        override fun onFailure(p0: Call<ResponseData<IUserApi.LogUserInResponseData>>?, p1: Throwable?) {
            callback.onNetworkFailure()
        }
    }
}
