/*
 * Wraps the organisation backend endpoints behind callback-style methods: each method builds a
 * Retrofit call on the current api client, and most hand it to the withAuth helpers along with the
 * caller's callback. The stored token is read from the ValueStore each time a method needs it.
 * reloadRetrofit replaces api, so later calls use the new client.
 */
package com.zenrania.changers.service.webapi.organisation

import com.zenrania.changers.data.web.IOrganisationApi
import com.zenrania.changers.data.web.request.JoinChallengeRequestData
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.service.webapi.BackendUrl
import com.zenrania.changers.service.webapi.IWebApi
import com.zenrania.changers.service.webapi.callback.BaseCallback
import retrofit2.Call
import retrofit2.Retrofit

class OrganisationWebApi(authTokenRepo: ValueStore<String>) : IWebApi {
    private val tokenRepository = authTokenRepo
    /**
     * A var so that reloadRetrofit can swap it; each method reads api when it runs, so calls made
     * after a reload go through the new client.
     */
    internal var api: IOrganisationApi = newRetrofitClient().create(IOrganisationApi::class.java)

    /**
     * The stored value is asserted non-null, so any method that needs the token throws if none is
     * stored.
     */
    override fun authToken(): String = tokenRepository.load()!!

    override fun endpoint(): String = BackendUrl.of("https://backend.example/api/")


    /**
     * Sends the given token and enqueues the call directly; the stored auth token is not read
     * here.
     */
    fun confirmOrganization(token: String, callback: BaseCallback<Any?>){
        val response = api.confirmOrganization(token)
        response.enqueue(callback)
    }

    fun joinChallenge(data: JoinChallengeRequestData, callback: BaseCallback<Any?>) {
        withAuth(callback, data ,api::joinChallenge )
    }

    fun joinTeam(teamId: Long, callback: BaseCallback<UserTeam>) {
        withAuth(callback, teamId, api::joinTeam)
    }

    fun leaveChallenge(callback: BaseCallback<Any>) {
        // Passes the stored token itself as the request value, read when this method runs.
        withAuth(authToken(), callback, api::leaveChallenge)
    }

    fun leaveTeam(teamId: Long, callback: BaseCallback<Any>) {
        withAuth(callback, teamId, api::leaveTeam)
    }

    /**
     * Unlike the other methods, this returns the unsent Call, so the caller must execute or
     * enqueue it; the bearer header is built from the stored token.
     */
    internal fun listCustomActivities(page: Int): Call<ResponseData<IOrganisationApi.ListCustomActivitiesResponse>>{
        return api.listCustomActivities(AuthHeaders.toBearerHeader(authToken()), page)
    }

    internal fun fetchCustomActivity(id: Long, callback: BaseCallback<IOrganisationApi.ListCustomActivitiesResponse>) {
        withAuth(callback, id, api::fetchCustomActivity)
    }

    fun listTeams(callback: BaseCallback<Array<TeamType>>) {
        withAuth(authToken(), callback, api::listTeams)
    }

    fun userTeams(userId: Long, callback: BaseCallback<Array<UserTeam>>){
        withAuth(callback, userId, api::userTeams)
    }

    override fun newRetrofitClient(): Retrofit = super.newRetrofitClient()

    // Rebuilds the API client, e.g. after the Retrofit configuration changed
    override fun reloadRetrofit() {
        api = newRetrofitClient().create(IOrganisationApi::class.java)
    }


}
