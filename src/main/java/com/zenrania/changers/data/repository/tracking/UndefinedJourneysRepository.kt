/*
 * Pages through the user's undefined journeys directly from the tracking API with no local cache,
 * so each call makes a blocking request.
 */
package com.zenrania.changers.data.repository.tracking

import com.zenrania.changers.data.web.tracking.JourneyApiClient
import com.zenrania.changers.domain.model.tracking.ReadUndefinedJourneys
import com.zenrania.changers.domain.model.tracking.UndefinedJourney
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class UndefinedJourneysRepository(
    authRepo: ValueStore<String>,
    retrofit: Retrofit
) : ReadUndefinedJourneys.UndefinedJourneyRepository {

    private val tokenRepository = authRepo

    private val trackingApi = JourneyApiClient(retrofit)

    override fun loadJourneys(offset: Int, limit: Int): List<UndefinedJourney> {
        val call = trackingApi.getJourneys(tokenRepository.load()!!, limit, offset)
        val response = call.execute()
        val responseData = response.body()
        // A failed HTTP status or a body that reports failure is turned into a throwable by the
        // API client and thrown; the list is returned only on success.
        if (response.isSuccessful && responseData != null && responseData.isSuccess) {

            return responseData.data!!
        } else {
            throw trackingApi.toThrowable(response, call)
        }
    }

}
