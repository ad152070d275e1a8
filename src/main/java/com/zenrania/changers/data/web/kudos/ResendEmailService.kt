/*
 * Implements ResendCompanyEmailVerify.WebApi by asking the server to resend the verification email
 * for a company address. Unlike the other services, it reads the token from the injected
 * ValueStore and runs the call synchronously on the calling thread.
 */
package com.zenrania.changers.data.web.kudos

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.kudos.ResendCompanyEmailVerify
import java.io.IOException
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

class ResendEmailService(
    sstClient: Retrofit,
    val authRepo: ValueStore<String>
) : BaseApiService<ResendEmailService.ConfirmEmailApi>(sstClient),
    ResendCompanyEmailVerify.WebApi
{

    override val api: ConfirmEmailApi = sstClient.create(ConfirmEmailApi::class.java)

    interface ConfirmEmailApi {
        @POST("email/resend-verify")
        @Headers("Content-Type: application/json")
        fun resendVerify(@Header("Authorization") authorization: String, @Body data: ResendConfirmationEmailRequest): Call<Any>
    }

    @Throws(IOException::class)
    override fun sendVerifyEmail(companyEmail: String) {
        // load() must return a token; when nothing is stored, the !! throws before any request is
        // made.
        val call = api.resendVerify(
            AuthHeaders.toBearerHeader(authRepo.load()!!),
            ResendConfirmationEmailRequest(companyEmail)
        )
        // execute() blocks until the response arrives and throws IOException when the network
        // request fails.
        val response = call.execute()

        // Any non-2xx status is turned into an exception by toThrowable; on success the response
        // body is ignored.
        if (! response.isSuccessful) throw toThrowable(response, call)
    }
    // The email type defaults to a fixed value, so callers only supply the address.
    data class ResendConfirmationEmailRequest(
        val email: String,
        val type: String = "company_email",
    )
}
