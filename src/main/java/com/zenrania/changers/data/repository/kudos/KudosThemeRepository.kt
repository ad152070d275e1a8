/*
 * Fetches the kudos theme list directly from the service on every load and refuses writes with
 * UnsupportedOperationException.
 */
package com.zenrania.changers.data.repository.kudos

import com.zenrania.changers.data.web.kudos.KudosService
import com.zenrania.changers.domain.model.kudos.KudosTheme
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class KudosThemeRepository(
    private val authStorageService: ValueStore<String>,
    sstClient: Retrofit,
) : ValueStore<ArrayList<KudosTheme>> {
    private val kudosThemeApi = KudosService(sstClient)

    override fun fetchFresh(): ArrayList<KudosTheme>? {
        val call = kudosThemeApi.listThemes(authStorageService.load()!!)
        val response = call.execute()
        if (!response.isSuccessful) {
            throw kudosThemeApi.toThrowable(response, call)
        }
        // Despite the nullable return type this never yields null: an empty successful body
        // becomes an empty list, and the body itself is the list, with no data wrapper.
        return response.body() ?: ArrayList()
    }

    override fun save(entity: ArrayList<KudosTheme>) {
        throw UnsupportedOperationException("This is not allowed")
    }

    override fun load() = fetchFresh()
}
