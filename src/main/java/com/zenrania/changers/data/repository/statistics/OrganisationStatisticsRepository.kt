/*
 * Fetches statistics for the organisation the user belongs to and keeps a cached copy in
 * Couchbase. The organisation id always comes from the first profile document in the same
 * database, so a profile must be cached before fetchFresh or load can find anything. load reads
 * only the cache and never calls the server.
 */
package com.zenrania.changers.data.repository.statistics

import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.data.challenge.OrganisationStatisticsDao
import com.zenrania.changers.data.web.statistics.StatsWebApi
import com.zenrania.changers.domain.model.statistics.OrganisationStatistics
import com.zenrania.changers.domain.repository.ValueStore
import com.couchbase.lite.Database
import retrofit2.Retrofit
import java.io.IOException

class OrganisationStatisticsRepository(
    authTokenRepository: ValueStore<String>,
    couchbase: Database,
    activityClient: Retrofit
): ValueStore<OrganisationStatistics> {
    private val tokenRepository = authTokenRepository
    private val webApi = StatsWebApi(activityClient)
    private val cache = OrganisationStatisticsDao(couchbase)
    private val profileCache = ProfileDocumentMapper(couchbase)

    @Throws(IOException::class)
    override fun fetchFresh(): OrganisationStatistics? {
        val token = tokenRepository.load()!!
        // Throws a NullPointerException when no profile document is cached yet.
        val orgId = profileCache.findAll().firstOrNull()!!.organisation.id

        val call = webApi.getOrganisationStatistics(token, orgId)
        val response = call.execute()

        if (!response.isSuccessful) {
            throw webApi.toThrowable(response, call)
        }

        response.body()?.also {
            // The cache is cleared before the insert, so it holds only the latest organisation's
            // statistics.
            cache.clear()
            cache.insert(it)
        }

        return response.body()
    }

    override fun load(): OrganisationStatistics? {
        return profileCache.findAll().firstOrNull()?.organisation?.let {
            cache.findById(it.id)
        }
    }

    override fun save(entity: OrganisationStatistics) {
        throw NotImplementedError("We don't allow saving")
    }
}
