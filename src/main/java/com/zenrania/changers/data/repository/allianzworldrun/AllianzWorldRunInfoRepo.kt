/*
 * Fetches world run info straight from the server on every load, with no local cache. fetchFresh
 * needs a stored token, and a null one throws at the !!. On an HTTP success it returns the
 * response body, which may be null; otherwise it throws what toThrowable builds.
 */
package com.zenrania.changers.data.repository.allianzworldrun

import com.zenrania.changers.data.web.worldrun.WorldRunClient as AllianzWorldRunClient
import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class AllianzWorldRunInfoRepo(
    val credentialsRepo: ValueStore<String>,
    sstClient: Retrofit
) : ValueStore<AllianzWorldRunInfo> {

    val allianzWorldRunApi = AllianzWorldRunClient(sstClient)

    /**
     * The Nothing return type means any call to save ends in NotImplementedError.
     */
    override fun save(entity: AllianzWorldRunInfo): Nothing {
        throw NotImplementedError("This action is not supported")
    }

    override fun fetchFresh(): AllianzWorldRunInfo? {
        val bearerString = credentialsRepo.load()!!
        val call = allianzWorldRunApi.fetchWorldRunInfo(bearerString)
        val response = call.execute()
        val data = response.body()

        return if (response.isSuccessful) {
            data
        } else {
            throw allianzWorldRunApi.toThrowable(response, call)
        }
    }

    override fun load(): AllianzWorldRunInfo? {
        return fetchFresh()
    }
}
