/*
 * Builds the call that fetches the user's SolvaRen credentials from the backend. It sends no body,
 * only the bearer header made from changersToken.
 */
package com.zenrania.changers.data.web.settings

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.tracking.ITrackingApi
import retrofit2.Call
import retrofit2.Retrofit

/**
 * Asks the backend for the user's SolvaRen tracker credentials, under the user's bearer token.
 */
class SolvaRenAuthClient(retrofit: Retrofit) : BaseApiService<ITrackingApi>(retrofit) {

    /**
     * The proxy is created once per client instance.
     */
    override val api: ITrackingApi = retrofit.create(ITrackingApi::class.java)

    fun authenticateSolvaRen(changersToken: String): Call<ResponseData<ITrackingApi.AuthenticateSolvaRenResponse>> =
        api.authenticateSolvaRen(AuthHeaders.toBearerHeader(changersToken))
}
