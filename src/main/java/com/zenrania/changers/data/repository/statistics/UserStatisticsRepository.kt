/*
 * Reads user statistics from the web API for any user id, but caches only those of the user whose
 * profile sits in the local profile store. The current user's id always comes from that cached
 * profile, so fetchFresh and load return null when no profile is stored. Writing is not supported.
 */
package com.zenrania.changers.data.repository.statistics

import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.data.challenge.UserStatisticsStore
import com.zenrania.changers.data.web.statistics.StatsWebApi
import com.zenrania.changers.domain.model.statistics.UserStatistics
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.statistics.ReadAnotherUserStatistics
import com.couchbase.lite.Database
import retrofit2.Retrofit

class UserStatisticsRepository (
    authTokenRepository: ValueStore<String>,
    couchbase: Database,
    activityClient: Retrofit
) : ValueStore<UserStatistics>, ReadAnotherUserStatistics.UserStatisticsSource {

    private val tokenRepository = authTokenRepository

    private val statsWebApi = StatsWebApi(activityClient)
    private val statisticsCache = UserStatisticsStore(couchbase)
    private val profileCache = ProfileDocumentMapper(couchbase)

    /**
     * Goes straight to the network; loadStatistics never reads the statistics cache.
     */
    override fun loadStatistics(userId: Long): UserStatistics? {
        return fetchStatistics(userId)
    }

    override fun fetchStatistics(userId: Long): UserStatistics? {
        val call = statsWebApi.getUserStatistics(tokenRepository.load()!!, userId)
        val response = call.execute()

        // Unlike the other repositories, the body here is the statistics object itself with no
        // success envelope, so only the HTTP status is checked.
        if (response.isSuccessful) {
            val user = response.body()

            if (user != null && userId == profileCache.findAll().firstOrNull()?.user?.id) {
                // The cache keeps one entry, the current user's latest fetch; other users' statistics
                // are not cached. A null body leaves the old entry in place but still returns null.
                statisticsCache.clear()
                statisticsCache.insert(user)
            }

            return user
        } else {
            throw statsWebApi.toThrowable(response, call)
        }
    }

    override fun fetchFresh(): UserStatistics? {
        // Refreshes the cache only for the current user, because fetchStatistics stores the result
        // when the id matches the cached profile.
        return profileCache.findAll().firstOrNull()?.user?.let { fetchStatistics(it.id) }
    }

    override fun load(): UserStatistics? {
        return profileCache.findAll().firstOrNull()?.user?.let { statisticsCache.findById(it.id) }
    }

    override fun save(entity: UserStatistics) {
        throw NotImplementedError("We don't allow saving")
    }
}
