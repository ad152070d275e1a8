/*
 * Provides custom activity specs for a category, using the injected spec repository as a cache and
 * the server as a fallback. loadSpecs takes cached specs whose categoryId matches and otherwise
 * calls fetchSpecs. fetchSpecs stores both the habit builders attached to the returned items and
 * the specs built from them. The network path needs a stored token; a null token fails at the !!
 * with a NullPointerException.
 */
package com.zenrania.changers.data.repository.activity

import com.zenrania.changers.data.web.activity.CustomActivityCategoryClient
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.customactivity.ReadCustomActivitySpecs
import retrofit2.Retrofit

class CustomActivitySpecRepo (
    private val credentialsRepo: ValueStore<String>,
    private val database: EntityRepository<CustomActivitySpec>,
    private val habitDatabase: EntityRepository<HabitBuilder>,
    sstApiClient: Retrofit
) : ReadCustomActivitySpecs.SpecRepository {

    private val specApi = CustomActivityCategoryClient(sstApiClient)

    /**
     * Returns null rather than an empty list when nothing matches, so the elvis in loadSpecs falls
     * through to the network. Specs with a null categoryId never match.
     */
    private fun findSpecsByCategory(id: Long): List<CustomActivitySpec>? {
        return database.findAll()
            .filter { spec ->
                spec.categoryId?.let { it == id } ?: false
            }.takeIf { it.isNotEmpty() }
    }

    override fun loadSpecs(categoryId: Long): List<CustomActivitySpec>? {
        return findSpecsByCategory(categoryId) ?: fetchSpecs(categoryId)
    }

    override fun fetchSpecs(categoryId: Long): List<CustomActivitySpec>? {
        val bearerString = credentialsRepo.load()!!

        val apiCall = specApi.fetchCategoryActivities(bearerString, categoryId)
        val httpResponse = apiCall.execute()
        val responseBody = httpResponse.body()

        // Only the HTTP status is checked here. A successful response with a null body yields
        // empty lists and returns an empty list, not null.
        if (httpResponse.isSuccessful) {
            // Items without a habit builder are dropped, and entries are inserted without clearing
            // either database first.
            val habits = responseBody?.data?.mapNotNull {
                it.habitBuilder
            } ?: emptyList()
            habitDatabase.insertAll(habits)
            // categoryId comes from the argument rather than from the item, which is what lets
            // findSpecsByCategory find these specs on the next load.
            val specs = responseBody?.data?.map {
                CustomActivitySpec(
                    id = it.id,
                    name = it.name,
                    categoryId = categoryId,
                    customActivityCategory = it.categoryData,
                    default = it.default,
                    restricted = it.restricted,
                    enabled = it.enabled,
                    featured = it.featured,
                    duration = it.duration,
                    maxQuantity = it.maxQuantity,
                    timeframe = it.timeframe,
                    recoins = it.recoins,
                    editorial = it.editorial,
                    co2Avoided = it.co2Avoided,
                    co2Emissions = it.co2Emissions,
                    order = it.order,
                    usesQrCode = it.usesQrCode,
                    qrCode = it.qrCode,
                    editable = it.editable,
                    tags = it.tags,
                    completed = it.completed,
                    allowDuration = it.allowDuration
                )
            } ?: emptyList()
            database.insertAll(specs)
            return specs
        }
        throw specApi.toThrowable(httpResponse, apiCall)
    }
}
