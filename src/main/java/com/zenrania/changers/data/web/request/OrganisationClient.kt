/*
 * Gives callers Retrofit Calls for team listings from the organisation API. Each method turns the
 * raw token into a header with toBearerHeader before delegating to the proxy. The Calls come back
 * unexecuted, so the caller picks execute or enqueue.
 */
package com.zenrania.changers.data.web.request

import com.zenrania.changers.data.web.IOrganisationApi
import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.model.challenge.UserTeam
import retrofit2.Call
import retrofit2.Retrofit

internal class OrganisationClient(
        sstClient: Retrofit
) : BaseApiService<IOrganisationApi>(sstClient) {

    /**
     * The proxy is built from the constructor's Retrofit instance, so requests use that instance's
     * base URL and converters.
     */
    override val api: IOrganisationApi = sstClient.create(IOrganisationApi::class.java)

    fun fetchTeams(authToken: String): Call<ResponseData<Array<TeamType>>> {
        return api.listTeams(toBearerHeader(authToken))
    }

    fun fetchUserTeams(token: String, userId: Long): Call<ResponseData<Array<UserTeam>>> {
        return api.userTeams(toBearerHeader(token), userId)
    }
}
