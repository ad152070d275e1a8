/*
 * Checks a passphrase against the organisation-match endpoint and reports which kind of match the
 * server found. validate runs the request synchronously, throws UnknownException for any failed
 * response, and otherwise maps the two match flags to a Right result or to Left(Unit) when nothing
 * matched.
 */
package com.zenrania.changers.data.web.organisation

import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.challenge.OrganisationMatchResponseData
import com.zenrania.changers.domain.model.shared.Either
import com.zenrania.changers.domain.model.shared.Left
import com.zenrania.changers.domain.model.shared.Right
import com.zenrania.changers.domain.usecase.onboarding.ValidatePassphrase
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

class OrganisationPassphraseChecker(sstClient: Retrofit) : ValidatePassphrase.WebApi {

    /**
     * Unlike the other web classes, this builds its proxy straight from the passed client instead
     * of going through a base service.
     */
    private val api = sstClient.create(OrganisationApi::class.java)

    override fun validate(passphrase: String): Either<Any, ValidatePassphrase.Match> {
        val call = api.matchOrganization(passphrase)
        val response = call.execute()
        val data = response.body()
        if (!response.isSuccessful || data == null || !data.isSuccess) {
            throw UnknownException(ErrorCode.fromCode(response.code()), call)
        }
        // Email is tested first, so a response with both flags true yields EMAIL, not PASSPHRASE.
        return when {
            data.data.emailMatch -> Right(ValidatePassphrase.Match.EMAIL)
            data.data.passphraseMatch -> Right(ValidatePassphrase.Match.PASSPHRASE)
            else -> Left(Unit)
        }
    }

    interface OrganisationApi {
        @GET("organisation/match/{match_handle}")
        @Headers("Content-Type: application/json")
        fun matchOrganization(@Path("match_handle") matchHandle: String): Call<ResponseData<OrganisationMatchResponseData>>
    }
}
