/*
 * Puts the Misfit access token into the "data" envelope and builds the tracking API call, with the
 * user's own token as the bearer header. The call comes back unexecuted.
 */
package com.zenrania.changers.data.web.settings

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.tracking.ITrackingApi
import retrofit2.Call
import retrofit2.Retrofit

/**
 * Sends the Misfit access token to the backend, authorised by the user's bearer token.
 */
class MisfitTrackingClient(retrofit: Retrofit) : BaseApiService<ITrackingApi>(retrofit) {

	override val api: ITrackingApi = retrofit.create(ITrackingApi::class.java)

	/**
	 * The Misfit token travels in the body and changersToken authorises the request; the caller
	 * decides when to run the Call.
	 */
	fun authenticateMisfit2(changersToken: String, misfitAccessToken: String): Call<ResponseData<ITrackingApi.AuthenticateMisfitResponse>> {
		return api.authenticateMisfit(
			AuthHeaders.toBearerHeader(changersToken),
			RequestData(ITrackingApi.AuthenticateMisfitRequest(misfitAccessToken))
		)
	}
}
