/*
 * Reads and writes mobility settings through the settings service, authenticating each call with
 * the stored token; reads always hit the network and writes send only the list's first entry.
 */
package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.data.repository.UnknownException
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.data.web.settings.MobilitySettingsClient
import com.zenrania.changers.domain.model.carsettings.MobilitySettings
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class MobilitySettingsRepository(
    private val authStorageService: ValueStore<String>,
    private val activityClient: Retrofit,
) : ValueStore<List<MobilitySettings>> {

    private val settingsApi = MobilitySettingsClient(activityClient)

    /**
     * Each unsuccessful response triggers a recursive retry with a fresh token read, so the
     * default of 3 allows up to four requests; only when retries reaches 0 is the last response
     * turned into an exception. Exceptions from execute itself are not retried.
     */
    private fun fetchMobilitySettings(retries: Int = 3): List<MobilitySettings>? {
        authStorageService.load()!!.let { authToken ->
            settingsApi.fetchMobilitySettings(authToken).let {
                it.execute().run {
                    if (isSuccessful) {
                        return body()
                    } else if (retries > 0) {
                        return fetchMobilitySettings(retries - 1)
                    } else {
                        throw settingsApi.toThrowable(this, it)
                    }
                }
            }
        }
    }

    override fun fetchFresh(): List<MobilitySettings>? = fetchMobilitySettings()

    override fun load(): List<MobilitySettings>? = fetchFresh()

    override fun save(entity: List<MobilitySettings>) {
        authStorageService.load()!!.let {
            // An empty list throws NoSuchElementException here before any request.
            settingsApi.updateMobilitySettings(it, entity.first()).let { call ->
                call.execute().run {
                    if (!isSuccessful) {
                        throw UnknownException(ErrorCode.fromCode(code()), call)
                    }
                }
            }
        }
    }
}
