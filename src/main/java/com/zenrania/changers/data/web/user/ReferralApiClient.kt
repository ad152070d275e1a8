/*
 * Creates the referral endpoint from the given Retrofit instance and exposes one unexecuted call
 * that takes a token and sends it as a bearer header.
 */
package com.zenrania.changers.data.web.user

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import retrofit2.Retrofit

internal class ReferralApiClient(
    sstClient: Retrofit
) : BaseApiService<ReferralApi>(sstClient) {
    override val api: ReferralApi = sstClient.create(ReferralApi::class.java)

    fun getReferral(authorization: String) = api.readProfile(toBearerHeader(authorization))
}
