/*
 * Singleton for the user calls made without a stored token: registration, login, organisation
 * matching and password-reset requests, plus decoding of their error bodies. The init block builds
 * one Retrofit instance and derives both service interfaces and two error-body converters from it,
 * so all of them share the same configuration. Request methods enqueue the caller's callback
 * directly. parseError and parseValidationError are called afterwards on a failed response to turn
 * its body into an ErrorCode or validation details.
 */
package com.zenrania.changers.service.webapi.user

import com.zenrania.changers.data.web.IOrganisationApi
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.user.IUserApi
import com.zenrania.changers.domain.model.challenge.OrganisationMatchResponseData
import com.zenrania.changers.service.webapi.BackendUrl
import com.zenrania.changers.service.webapi.IWebApi
import com.zenrania.changers.service.webapi.callback.BaseCallback
import okhttp3.ResponseBody
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

object UserWebApi : IWebApi {

    private val retrofit: Retrofit
    private val userApi: IUserApi
    private val organisationApi: IOrganisationApi
    private val errorBodyConverter: Converter<ResponseBody, IUserApi.LoginErrorResponse>
    private val validationErrorConverter: Converter<ResponseBody, IUserApi.RegisterErrorResponse>

    /**
     * Order matters: retrofit is assigned first because the services and converters below are all
     * obtained from it.
     */
    init {
        retrofit = newRetrofitClient()
        userApi = retrofit.create(IUserApi::class.java)
        organisationApi = retrofit.create(IOrganisationApi::class.java)

        // The empty annotation array asks Retrofit's configured converter factories for a plain
        // converter to the target class.
        errorBodyConverter = retrofit
            .responseBodyConverter(IUserApi.LoginErrorResponse::class.java, arrayOfNulls(0))

        validationErrorConverter = retrofit
            .responseBodyConverter(IUserApi.RegisterErrorResponse::class.java, arrayOfNulls(0))
    }


    override fun reloadRetrofit() {

    }

    override fun authToken(): String = ""

    override fun endpoint(): String = BackendUrl.of("https://api.service.example/api/")

    fun createUser(data: IUserApi.CreateUserRequestData, callback: Callback<ResponseData<IUserApi.CreateUserResponseData>>) {
        userApi.createUser(data)
            .enqueue(callback)
    }


    fun parseError(response: Response<ResponseData<IUserApi.LogUserInResponseData>>?): ErrorCode {
        // Stays UNKNOWN_ERROR when the response is null, has no error body, fails to convert, or
        // decodes without details; for example, a body lacking a details field yields
        // UNKNOWN_ERROR.
        var errorCode = ErrorCode.UNKNOWN_ERROR

        response?.errorBody()
            ?.let { body ->
                try {
                    val loginError = errorBodyConverter.convert(body)
                    loginError?.let { errorResp ->
                        errorResp.details?.let {
                            errorCode = it
                        }
                    }
                } catch (e: Exception) {
                    // Conversion failures are logged and swallowed, so a malformed body falls back
                    // to the default instead of throwing to the caller.
                    e.printStackTrace()
                }
            }

        return errorCode
    }

    fun parseValidationError(response: Response<ResponseData<IUserApi.CreateUserResponseData>>?): IUserApi.RegisterErrorResponse.Details? {
        // Null means no usable details, under the same conditions that leave parseError at its
        // default; callers must handle that case.
        var errorDetails: IUserApi.RegisterErrorResponse.Details? = null

        response?.errorBody()
            ?.let { body ->
                try {
                    val registerError = validationErrorConverter.convert(body)
                    registerError?.let { errorResp ->
                        errorResp.details?.let {
                            errorDetails = it
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        return errorDetails
    }

    fun logUserIn(data: IUserApi.LogUserInRequestData, callback: Callback<ResponseData<IUserApi.LogUserInResponseData>>) {
        userApi.logUserIn(data)
            .enqueue(callback)
    }

    fun matchOrganisation(matchHandle: String, callback: BaseCallback<OrganisationMatchResponseData>) {
        organisationApi.matchOrganization(matchHandle)
            .enqueue(callback)
    }

    fun requestResetUserPassword(data: IUserApi.ForgotPasswordRequestData, callback: BaseCallback<Any>) {
        userApi.requestResetUserPassword(data)
            .enqueue(callback)
    }
}
