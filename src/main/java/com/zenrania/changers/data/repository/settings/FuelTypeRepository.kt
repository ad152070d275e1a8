/*
 * Fetches fuel types from the mobility settings service using the stored auth token; nothing is
 * cached, so load repeats the request.
 */
package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.data.web.settings.MobilitySettingsClient
import com.zenrania.changers.domain.model.carsettings.FuelType
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class FuelTypeRepository(
    private val authStorageService: ValueStore<String>,
    private val activityClient: Retrofit,
) :

    ValueStore<List<FuelType>> {

    private val settingsApi = MobilitySettingsClient(activityClient)

    /**
     * A null token fails before any request; a non-success HTTP response is thrown via the client,
     * and a successful one may still return a null body.
     */
    override fun fetchFresh(): List<FuelType>? = authStorageService.load()!!
        .let {
            val fuelCall = settingsApi.fetchFuelTypes(it)
            fuelCall.execute().apply {
                if (!isSuccessful) {
                    throw settingsApi.toThrowable(this, fuelCall)
                }
            }.body()
        }

    override fun load(): List<FuelType>? = fetchFresh()


    override fun save(entity: List<FuelType>) {
        TODO("not implemented")
    }
}
