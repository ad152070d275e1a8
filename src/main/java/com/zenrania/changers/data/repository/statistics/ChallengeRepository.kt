package com.zenrania.changers.data.repository.statistics

import com.zenrania.changers.data.challenge.ChallengeMapper
import com.zenrania.changers.data.web.statistics.StatsWebApi
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.statistics.ReadChallenges.ChallengeSource
import com.couchbase.lite.Database
import retrofit2.Retrofit
import java.io.IOException

class ChallengeRepository(
    authStorage: ValueStore<String>,
    couchbase: Database,
    activityWebClient: Retrofit
) : ChallengeSource {
    private val tokenRepository = authStorage
    private val webApi = StatsWebApi(activityWebClient)
    private val cache = ChallengeMapper(couchbase)

    // Follows the next pages until the limit is reached, then caches the result
    @Throws(IOException::class)
    private fun fetchPages(
        token: String,
        page: Int,
        limit: Int,
        challenges: List<Challenge> = emptyList()
    ): List<Challenge> {
        // Each request asks for limit items, so server pages line up with the requested page.
        // Further pages are followed only while fewer than limit items have been returned.
        val call = webApi.getChallenges(token, page, limit)
        val response = call.execute()
        val data = response.body()

        // A successful response with no body is treated as a failure too.
        if (!response.isSuccessful || data == null) {
            throw webApi.toThrowable(response, call)
        }

        var challengesPlus = challenges.plus(data.data)

        if (data.next != null && challengesPlus.size < limit) {
            challengesPlus = fetchPages(token, page + 1, limit, challengesPlus)
        }
        else {
            // Only the deepest call reaches this branch, so the cache is written once with the
            // full list. A failed page caches nothing.
            cache.insertAll(challengesPlus)
        }

        return challengesPlus
    }

    @Throws(IOException::class)
    override fun fetchChallenges(fromPage: Int, limit: Int): List<Challenge> {
        return fetchPages(tokenRepository.load()!!, fromPage, limit)
    }

    override fun loadChallenges(fromPage: Int, limit: Int): List<Challenge> {
        var challenges = cache.findAll()
            .sortedWith(
                ChallengeComparator()
            )

        if (challenges.isNotEmpty()) {
            // fromPage is 1-based. The offset is capped at the size. With 5 cached items and
            // limit 2, page 3 gives offset 4 and one item, and page 4 returns an empty list.
            val offset = minOf((fromPage - 1) * limit, challenges.size)

            challenges =
                challenges.subList(
                    offset,
                    minOf(offset + limit, challenges.size)
                )
        }

        return challenges
    }

    /**
     * Orders challenges latest startDate first.
     */
    class ChallengeComparator: Comparator<Challenge> {
        override fun compare(o1: Challenge, o2: Challenge): Int {
            return compareValues(
                o2.startDate,
                o1.startDate
            )
        }
    }
}
