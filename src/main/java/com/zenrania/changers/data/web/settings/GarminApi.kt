/*
 * Builds, but does not execute, the Retrofit call that sends a Garmin token and secret to the
 * tracking API's Garmin authentication endpoint. The call is authorized by the app session token
 * as a bearer header.
 */
package com.zenrania.changers.data.web.settings

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.tracking.ITrackingApi
import retrofit2.Call
import retrofit2.Retrofit

class GarminApi(retrofit: Retrofit) : BaseApiService<ITrackingApi>(retrofit) {

	override val api: ITrackingApi = retrofit.create(ITrackingApi::class.java)

	fun buildGarminAuthCall(
		changersToken: String,
		garminToken: String,
		garminSecret: String
	): Call<ResponseData<ITrackingApi.AuthenticateGarminResponse>> {
		// Token precedes secret in the request; both are strings, so swapping them still compiles.
		return api.authenticateGarmin(
			AuthHeaders.toBearerHeader(changersToken),
			RequestData(
				ITrackingApi.AuthenticateGarminRequest(
					garminToken,
					garminSecret
				)
			)
		)
	}

}
