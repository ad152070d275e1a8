/*
 * Builds, but does not execute, the Retrofit call that sends Fitbit OAuth tokens to the tracking
 * API's Fitbit authentication endpoint. The call is authorized by the app session token as a
 * bearer header.
 */
package com.zenrania.changers.data.web.settings

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.tracking.ITrackingApi
import retrofit2.Call
import retrofit2.Retrofit

class FitbitTrackingClient(retrofit: Retrofit) : BaseApiService<ITrackingApi>(retrofit) {

	override val api: ITrackingApi = retrofit.create(ITrackingApi::class.java)

	fun buildFitbitAuthCall(
		changersToken: String,
		fitbitAccessToken: String,
		fitbitRefreshToken: String,
		fitbitTokenExpiresIn: Int,
		fitbitUserId: String
	): Call<ResponseData<ITrackingApi.AuthenticateFitbitResponse>> {
		// The four Fitbit values go into the request body in this positional order, wrapped in
		// RequestData.
		return api.authenticateFitbit(
			AuthHeaders.toBearerHeader(changersToken),
			RequestData(
				ITrackingApi.AuthenticateFitbitRequest(
					fitbitAccessToken,
					fitbitRefreshToken,
					fitbitTokenExpiresIn,
					fitbitUserId
				)
			)
		)
	}

}
