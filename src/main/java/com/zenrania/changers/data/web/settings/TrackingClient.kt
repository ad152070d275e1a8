/*
 * Builds the calls that list the user's tracking sources, switch them on and off, and disconnect
 * the Fitbit, Garmin, Misfit and Runtastic accounts. Each method turns changersToken into a bearer
 * header and returns the Call unexecuted. Listing, activating and deactivating all answer with the
 * whole list of tracking statuses, so one reply reflects every source after the change. The
 * disconnect calls answer with DisconnectThirdPartResponse instead.
 */
package com.zenrania.changers.data.web.settings

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.RequestData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.tracking.ITrackingApi
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import retrofit2.Call
import retrofit2.Retrofit

/**
 * Switches tracking sources on and off at the backend under the user's bearer token; every call
 * answers with the user's tracking statuses.
 */
class TrackingClient(retrofit: Retrofit) : BaseApiService<ITrackingApi>(retrofit) {

	override val api: ITrackingApi = retrofit.create(ITrackingApi::class.java)

	fun listTrackingSources2(changersToken: String): Call<ResponseData<ArrayList<TrackingStatus>>> {
		return api.listTrackingSources(AuthHeaders.toBearerHeader(changersToken))
	}

	/**
	 * Only the status's activity id and source id are sent, as an ActivitySource inside the data
	 * envelope; the other fields of the status stay on the client.
	 */
	fun activateSource2(changersToken: String, status: TrackingStatus): Call<ResponseData<ArrayList<TrackingStatus>>> {
		return api.activateSource(
			AuthHeaders.toBearerHeader(changersToken),
			RequestData(ActivitySource(status.activityId, status.sourceId))
		)
	}

	/**
	 * Deactivation names only the transaction type; the ActivitySource is built from that type
	 * alone.
	 */
	fun deactivateSource2(changersToken: String, transactionType: TransactionType): Call<ResponseData<ArrayList<TrackingStatus>>> {
		return api.deactivateSource(AuthHeaders.toBearerHeader(changersToken), RequestData(ActivitySource(transactionType)))
	}

	/**
	 * Fitbit, Misfit and Runtastic are disconnected by the token alone.
	 */
	fun disconnectFitbit(changersToken: String): Call<ResponseData<ITrackingApi.DisconnectThirdPartResponse>> {
		return api.disconectFitbit(AuthHeaders.toBearerHeader(changersToken))
	}

	/**
	 * Garmin also needs to know which activity to stop, so the transaction type's code goes in the
	 * body.
	 */
	fun disconnectGarmin(changersToken: String, transactionType: TransactionType): Call<ResponseData<ITrackingApi.DisconnectThirdPartResponse>> {
		return api.disconectGarmin(
			AuthHeaders.toBearerHeader(changersToken),
			RequestData(ITrackingApi.DisconnectGarminRequest(transactionType.code))
		)
	}

	fun disconnectMisfit(changersToken: String): Call<ResponseData<ITrackingApi.DisconnectThirdPartResponse>> {
		return api.disconectMisfit(AuthHeaders.toBearerHeader(changersToken))
	}

	fun disconnectRuntastic2(changersToken: String): Call<ResponseData<ITrackingApi.DisconnectThirdPartResponse>> {
		return api.disconnectRuntastic(AuthHeaders.toBearerHeader(changersToken))
	}
}
