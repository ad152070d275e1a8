/*
 * Loads the organisation entities for a given id from the web service with a blocking request,
 * throwing the client's throwable on a non-2xx status.
 */
package com.zenrania.changers.data.repository.kudos

import com.zenrania.changers.data.web.kudos.OrganisationEntitiesService
import com.zenrania.changers.domain.model.kudos.OrganisationEntity
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.kudos.ReadOrganisationEntities
import retrofit2.Retrofit

class OrganisationRepository(
    private val authStorageService: ValueStore<String>,
    sstClient: Retrofit,
) : ReadOrganisationEntities.OrganisationEntityRepository {
    private val organisationApi = OrganisationEntitiesService(sstClient)

    override fun fetchEntities(id: Long): ArrayList<OrganisationEntity>? {
        val call = organisationApi.listEntities(authStorageService.load()!!, id)
        val response = call.execute()
        if (!response.isSuccessful) {
            throw organisationApi.toThrowable(response, call)
        }
        // Never returns null; a missing body or a missing data field gives an empty list.
        return response.body()?.data ?: ArrayList()
    }

    override fun loadCachedEntities(id: Long): ArrayList<OrganisationEntity>? {
        // No local cache is kept here, so the cached variant performs the same network fetch.
        return fetchEntities(id)
    }
}
