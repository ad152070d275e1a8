/*
 * Declares one GET endpoint that returns referral statistics wrapped in ResponseData, and Retrofit
 * generates its implementation.
 */
package com.zenrania.changers.data.web.user

import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.profile.UserReferral
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

internal interface ReferralApi {

    @GET("user-referral/user-statistics/")
    @Headers("Content-Type: application/json")
    fun readProfile(
        @Header("Authorization") authorization: String
    ): Call<ResponseData<UserReferral>>
}
