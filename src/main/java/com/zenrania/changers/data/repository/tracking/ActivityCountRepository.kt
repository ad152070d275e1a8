/*
 * Keeps a count of journeys fetched from the tracking API in app preferences. fetchFresh
 * overwrites the stored value with the server's total, load returns whatever was last stored
 * without a request, and save always throws.
 */
package com.zenrania.changers.data.repository.tracking

import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.data.web.tracking.JourneyApiClient
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class ActivityCountRepository(
    storageService: ValueStore<String>,
    prefs: PreferencesService,
    activityClient: Retrofit
) : ValueStore<Int> {

    private val tokenRepository = storageService
    private val preferences = prefs

    private val retrofit = activityClient

    private val trackingApi = JourneyApiClient(retrofit)

    override fun fetchFresh(): Int? {
        // The token is unwrapped with !!, so a missing token throws before the request is sent.
        val call = trackingApi.getTotalJourneys(tokenRepository.load()!!)
        val response = call.execute()

        val responseData = response.body()
        if (response.isSuccessful && responseData != null && responseData.isSuccess) {
            // The preference is written before returning, so a later load sees the same number
            // without another call.
            preferences.undefinedCount = responseData.data!!

            return responseData.data
        } else {
            throw trackingApi.toThrowable(response, call)
        }
    }

    override fun load(): Int? = preferences.undefinedCount

    override fun save(entity: Int) {
        saveCount(entity)
    }

    /**
     * We don't allow to set the value directly
     */
    fun saveCount(entity: Int) {
        throw UnsupportedOperationException("unsupported operation")
    }

}
