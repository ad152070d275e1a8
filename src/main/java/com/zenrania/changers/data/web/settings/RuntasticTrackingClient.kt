/*
 * Sends the Runtastic authorisation code and the activity type ids to the backend with the user's
 * bearer token, and returns the unexecuted call. The backend does the exchange with Runtastic.
 */
package com.zenrania.changers.data.web.settings

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.tracking.ITrackingApi
import retrofit2.Call
import retrofit2.Retrofit

/**
 * Hands the Runtastic code and the activity types to track to the backend, which exchanges it.
 */
class RuntasticTrackingClient(retrofit: Retrofit) : BaseApiService<ITrackingApi>(retrofit) {

	override val api: ITrackingApi = retrofit.create(ITrackingApi::class.java)

	fun authenticateRuntastic2(changersToken: String, code: String, activityTypes: List<Int>): Call<ResponseData<ITrackingApi.AuthenticateRuntasticResponse>> {
		// Unlike the Fitbit and Misfit clients, this request object is passed as it is, with no
		// RequestData "data" envelope around it.
		return api.authenticateRuntastic(
			AuthHeaders.toBearerHeader(changersToken),
			ITrackingApi.AuthenticateRuntasticRequest(code, activityTypes)
		)
	}
}
