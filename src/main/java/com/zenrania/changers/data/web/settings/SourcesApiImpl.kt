/*
 * Implements TrackingStatusSource with blocking Retrofit calls against the tracking API. Each
 * method first loads the app session token from authStorageService, then builds a call through one
 * of five client wrappers created over the same Retrofit instance, then executes it on the calling
 * thread. Most methods return the server's status list only when both the HTTP status and the
 * wrapped body report success; otherwise the client converts the response into a thrown error. The
 * Misfit and Fitbit connect methods first trade an OAuth code with the provider, then forward the
 * resulting tokens.
 */
package com.zenrania.changers.data.web.settings

import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.settings.TrackingStatusSource
import java.io.IOException
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

class SourcesApiImpl(
	private val authStorageService: ValueStore<String>,
	trackingClient: Retrofit
) : TrackingStatusSource {

	/**
	 * Thrown by the connect methods below when a provider's code exchange fails or the returned
	 * credentials are missing or blank.
	 */
	class CannotAuthenticateMisfitException(message: String? = "", cause: Throwable? = null) : Exception(message, cause)
	class CannotAuthenticateRuntasticException(message: String? = "", cause: Throwable? = null) : Exception(message, cause)
	class CannotAuthenticateFitbitException(message: String? = "", cause: Throwable? = null) : Exception(message, cause)
	class CannotAuthenticateGarminException(message: String? = "", cause: Throwable? = null) : Exception(message, cause)

	val trackingApi = TrackingClient(trackingClient)
	val fitbitApi = FitbitTrackingClient(trackingClient)
	val misfitApi = MisfitTrackingClient(trackingClient)
	val activityConnectApi = RuntasticTrackingClient(trackingClient)
	private val garminApi = GarminApi(trackingClient)

	/**
	 * Used for calls built by trackingApi, so their failures go through its toThrowable.
	 */
	private fun <T> buildError(response: Response<ResponseData<T>>, call: Call<*>): Throwable {
		return trackingApi.toThrowable(response, call)
	}

	@Throws(IOException::class)
	override fun loadAllActivityStatuses(): List<TrackingStatus> {
		// The !! throws NullPointerException when no session token is stored, before any network
		// call; every method here starts the same way.
		val changersToken = authStorageService.load()!!
		val call = trackingApi.disconnectFitbit(changersToken)
		// execute() blocks the calling thread and throws IOException on network failure, which is
		// why the methods declare it.
		val response = call.execute()
		// Retrofit leaves body() null for non-2xx responses, so the elvis branch covers HTTP
		// errors and the inner else covers a 2xx whose wrapper reports failure.
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess)
					return it.data.list
				else throw buildError(response, call)
			} ?: throw buildError(response, call)
	}

	@Throws(CannotAuthenticateGarminException::class, IOException::class)
	override fun loadGarminTrackingStatuses(
		garminToken: String,
		garminSecret: String,
		activity: TransactionType
	): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		val call = garminApi.buildGarminAuthCall(
			changersToken,
			garminToken,
			garminSecret
		)
		val response = call.execute()
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess) {
					val accessToken = it.data.user.accessToken
					val accessTokenSecret = it.data.user.accessTokenSecret
					// Even with a successful reply, a blank Garmin token or secret in the returned
					// user counts as an authentication failure, and no statuses are returned.
					if (accessToken.isBlank() || accessTokenSecret.isBlank()) {
						throw CannotAuthenticateGarminException("Access token or secret is null.")
					}
					return it.data.list
				} else throw garminApi.toThrowable(response, call)
			} ?: throw garminApi.toThrowable(response, call)
	}

	@Throws(IOException::class)
	override fun loadRemoteStatusesForActivity(transactionType: TransactionType): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		val call = trackingApi.disconnectGarmin(changersToken, transactionType)
		val response = call.execute()
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess)
					return it.data.list
				else throw buildError(response, call)
			} ?: throw buildError(response, call)
	}

	@Throws(IOException::class)
	override fun loadCachedStatuses(transactionType: TransactionType): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		val call = trackingApi.deactivateSource2(changersToken, transactionType)
		val response = call.execute()
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess)
					// Here data is the status list itself, not an object holding a list as above.
					return it.data
				else throw buildError(response, call)
			} ?: throw buildError(response, call)
	}

	@Throws(IOException::class)
	override fun loadStatusesFromSource(transactionType: TransactionType, trackingSource: TrackingSource): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		val call = trackingApi.activateSource2(
			changersToken,
			TrackingStatus(sourceId = trackingSource, activityId = transactionType)
		)
		val response = call.execute()
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess)
					return it.data
				else throw buildError(response, call)
			} ?: throw buildError(response, call)
	}

	@Throws(CannotAuthenticateFitbitException::class, CannotAuthenticateMisfitException::class, IOException::class)
	override fun connectWithCode(code: String): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		// The code is exchanged directly with Misfit first; a non-2xx reply stops here before the
		// tracking API is contacted.
		val authenticateResponse = MisfitOAuth.exchangeCode(code).execute()
		if (!authenticateResponse.isSuccessful) {
			throw CannotAuthenticateMisfitException("Can't fetch code from Misfit")
		}
		// A null body or access token throws "Token is null"; inside, the inner it shadows the
		// token with the tracking API's response body.
		authenticateResponse.body()
			?.accessToken
			?.let {
				val call = misfitApi.authenticateMisfit2(
					changersToken,
					it
				)
				val response = call.execute()
				response.body()
					?.let {
						if (response.isSuccessful && it.isSuccess)
							return it.data.list
						else throw misfitApi.toThrowable(response, call)
					} ?: throw misfitApi.toThrowable(response, call)
			} ?: throw CannotAuthenticateMisfitException("Token is null")
	}

	@Throws(CannotAuthenticateFitbitException::class, IOException::class)
	override fun connectFitbit(code: String): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		val authenticateResponse = FitbitApi.exchangeCode(code).execute()
		if (!authenticateResponse.isSuccessful) {
			throw CannotAuthenticateFitbitException("Can't fetch code from Fitbit")
		}
		// Any null field, including one from a null body, throws below, and that check smart-casts
		// all four to non-null for the call.
		val accessToken = authenticateResponse.body()?.accessToken
		val refreshToken = authenticateResponse.body()?.refreshToken
		val tokenExpiresIn = authenticateResponse.body()?.expiresIn
		val userId = authenticateResponse.body()?.userId

		if (accessToken == null || refreshToken == null || tokenExpiresIn == null ||userId == null) {
			throw CannotAuthenticateFitbitException("Token is null")
		}

		val call = fitbitApi.buildFitbitAuthCall(
			changersToken,
			accessToken,
			refreshToken,
			tokenExpiresIn,
			userId
		)
		val response = call.execute()
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess)
					return it.data.list
				else throw fitbitApi.toThrowable(response, call)
			} ?: throw fitbitApi.toThrowable(response, call)
	}

	@Throws(IOException::class)
	override fun authorizeWithCode(code: String): Boolean {
		val changersToken = authStorageService.load()!!
		val call = activityConnectApi.authenticateRuntastic2(
			changersToken,
			code,
			listOf(TransactionType.ACTIVITY_WALKING.code)
		)
		val response = call.execute()
		// Only the HTTP status decides here; the response body is not inspected.
		if (!response.isSuccessful) {
			throw activityConnectApi.toThrowable(response, call)
		}
		// Reached only after a successful status, so this always returns true; failures throw
		// instead.
		return response.isSuccessful
	}

	@Throws(IOException::class)
	override fun loadStatusesByActivity(activity: TransactionType): List<TrackingStatus> {
		// Fixes the source to GARMIN, e.g. a running activity becomes
		// loadStatusesFromSource(running, GARMIN).
		return loadStatusesFromSource(activity, TrackingSource.GARMIN)
	}

	/**
	 * Unlike the others, errors come from toException on the raw error body, and the !! turns a
	 * null result into NullPointerException.
	 */
	override fun getCachedTrackingStatuses(): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		val call = trackingApi.disconnectRuntastic2(changersToken)
		val response = call.execute()
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess) {
					return it.data.list
				} else throw trackingApi.toException(response.errorBody(), call)!!
			} ?: throw trackingApi.toException(response.errorBody(), call)!!
	}

	@Throws(IOException::class)
	override fun loadTrackingStatuses(): List<TrackingStatus> {
		val changersToken = authStorageService.load()!!
		val call = trackingApi.disconnectMisfit(changersToken)
		val response = call.execute()
		response.body()
			?.let {
				if (response.isSuccessful && it.isSuccess)
					return it.data.list
				else throw buildError(response, call)
			} ?: throw buildError(response, call)
	}
}
