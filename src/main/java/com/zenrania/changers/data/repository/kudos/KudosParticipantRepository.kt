/*
 * Exposes the full list of kudos participants as a read-only ValueStore by walking the paginated
 * participant endpoint; load and fetchFresh both hit the network every time, and save is rejected.
 */
package com.zenrania.changers.data.repository.kudos

import com.zenrania.changers.data.web.kudos.KudosService
import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class KudosParticipantRepository(
    private val credentialsRepo: ValueStore<String>,
    private val sstClient: Retrofit,
): ValueStore<List<KudosParticipant>> {
    private val kudosApi = KudosService(sstClient)

    /**
     * Accumulates pages recursively: if page 1 returns 10 participants with a next link and page 2
     * returns 4 without one, the result holds all 14 in page order.
     */
    fun fetchAllMembers(
        authToken: String,
        currentPage: Int = 1,
        cumulatedMembers: List<KudosParticipant> = emptyList(),
    ): List<KudosParticipant> {
        val call = kudosApi.listParticipants(authToken, page = currentPage)
        val response = call.execute()
        if (!response.isSuccessful) {
            throw kudosApi.toThrowable(response, call)
        }
        // A successful response with no body counts as an empty page and, since it also has no
        // next link, ends the walk.
        val participants = response.body()?.data ?: ArrayList()
        @Suppress("NAME_SHADOWING")
        val cumulatedMembers = cumulatedMembers + participants
        // A missing next-page reference marks the last page
        return when (response.body()?.next) {
            null -> cumulatedMembers
            else -> fetchAllMembers(authToken, currentPage + 1, cumulatedMembers)
        }
    }

    override fun fetchFresh() = fetchAllMembers(credentialsRepo.load()!!)

    override fun save(entity: List<KudosParticipant>) {
        throw UnsupportedOperationException()
    }

    override fun load() = fetchFresh()
}
