/*
 * Fetches the entities of one organisation. The wrapper passes the token through
 * AuthHeaders.toBearerHeader, and the organisation id fills the {id} path segment.
 */
package com.zenrania.changers.data.web.kudos

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.kudos.OrganisationEntity
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

class OrganisationEntitiesService(sstClient: Retrofit) : BaseApiService<OrganisationEntitiesService.OrganisationEntitiesApi>(sstClient) {

    override val api: OrganisationEntitiesApi = sstClient.create(OrganisationEntitiesApi::class.java)
    interface OrganisationEntitiesApi {
        @GET("organisation/{id}/entities")
        fun listEntities(
            @Header("Authorization") authorization: String,
            @Path("id") id: Long
        ): Call<ResponseData<ArrayList<OrganisationEntity>>>
    }

    /**
     * Returns the Call without running it; the entities arrive inside a ResponseData envelope.
     */
    fun listEntities(authToken: String, id: Long): Call<ResponseData<ArrayList<OrganisationEntity>>> {
        return api.listEntities(AuthHeaders.toBearerHeader(authToken), id)
    }

}
