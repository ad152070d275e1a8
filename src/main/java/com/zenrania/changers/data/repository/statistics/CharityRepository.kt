/*
 * Keeps the user's chosen charity. Fetch calls download it from the server and replace the single
 * cached Couchbase copy, while load only reads that cache. fetchFresh looks up the stored
 * profile's user id itself, whereas fetchCharity takes any id and writes the cache only when that
 * id matches the profile, so other users' charities are returned without being stored. Cache reads
 * therefore reflect the last successful fetch for the profile's user.
 */
package com.zenrania.changers.data.repository.statistics

import com.zenrania.changers.data.challenge.CharityDao
import com.zenrania.changers.data.web.statistics.StatsWebApi
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.statistics.ReadUserCharity.CharitySource
import com.couchbase.lite.Database
import retrofit2.Retrofit
import java.io.IOException

class CharityRepository(
    authTokenRepo: ValueStore<String>,
    private val profileRepository: ValueStore<Profile>,
    couchbase: Database,
    activitiesWebClient: Retrofit
) : ValueStore<Charity>, CharitySource {
    private val tokenRepository = authTokenRepo
    private val cache = CharityDao(couchbase)
    private val webApi = StatsWebApi(activitiesWebClient)

    @Throws(IOException::class)
    override fun fetchFresh(): Charity? {
        val token = tokenRepository.load()!!
        val profile = profileRepository.load()!!

        val call = webApi.getCharity(token, profile.user.id)
        val response = call.execute()

        if (!response.isSuccessful) {
            throw webApi.toThrowable(response, call)
        }

        // Clearing before inserting leaves only the new charity from this path, which load relies
        // on when it takes the first entry.
        response.body()?.also {
            cache.clear()
            cache.insert(it)
        }

        return response.body()
    }

    @Throws(IOException::class)
    override fun fetchCharity(userId: Long): Charity? {
        val token = tokenRepository.load()!!

        val call = webApi.getCharity(token, userId)
        val response = call.execute()

        if (!response.isSuccessful) {
            throw webApi.toThrowable(response, call)
        }

        // This also replaces the cached charity when the id is the stored profile's user id, so a
        // later load returns that user's charity.
        response.body()?.also {
            if (userId == profileRepository.load()?.user?.id) {
                cache.clear()
                cache.insert(it)
            }
        }

        return response.body()
    }

    override fun load(): Charity? {
        // Returns null until a fetch has stored a charity.
        return cache.findAll().firstOrNull()
    }

    override fun save(entity: Charity) {
        throw NotImplementedError("We don't allow that.")
    }
}
