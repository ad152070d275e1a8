/*
 * Wraps the statistics endpoints of the web API as Retrofit calls. A nested interface declares
 * each GET route with its path, query and Authorization header, and Retrofit generates its
 * implementation from the client passed in. Each public method turns a raw token into a Bearer
 * header before delegating to that implementation. Every method returns an unexecuted Call, so the
 * caller decides whether to execute or enqueue it and handles the response. List endpoints take
 * page and limit and return their results wrapped in ResponseData.
 */
package com.zenrania.changers.data.web.statistics

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.model.statistics.Challenge
import com.zenrania.changers.domain.model.statistics.Charity
import com.zenrania.changers.domain.model.statistics.Competitor
import com.zenrania.changers.domain.model.statistics.OrganisationStatistics
import com.zenrania.changers.domain.model.statistics.TeamStatistics
import com.zenrania.changers.domain.model.statistics.TeamTypeStatistics
import com.zenrania.changers.domain.model.statistics.UserStatistics
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Retrofit passed in is also handed to BaseApiService. Its base URL and converter decide where
 * these relative routes go and how their JSON is parsed.
 */
class StatsWebApi(activityClient: Retrofit) : BaseApiService<StatsWebApi.StatsApi>(activityClient) {

    /**
     * Retrofit builds the StatsApi implementation once, at construction, and api returns this same
     * instance on every access.
     */
    private val service = activityClient.create(StatsApi::class.java)

    override val api: StatsApi get() = service

    /**
     * The token is passed without the "Bearer " prefix, because toBearerHeader adds it; a token
     * that already carries the prefix would be sent with it twice.
     */
    fun getOrganisationStatistics(authToken: String, organisationId: Long): retrofit2.Call<OrganisationStatistics> {
        return api.getOrganisationStatistics(
                toBearerHeader(authToken),
                organisationId)
    }

    /**
     * The page size is fixed at 50. For challenge 7 and page 2, the request path is
     * statistics/challenges/7/team-types?order_by=position&order=asc&page=2&limit=50.
     */
    fun getTeamTypeStatistics(authToken: String, challengeId: Long, page: Int): retrofit2.Call<ResponseData<List<TeamTypeStatistics>>> {
        return api.getTeamTypeStatistics(
                toBearerHeader(authToken),
                challengeId,
                page, 50)
    }

    fun getTeamStatistics(authToken: String, challengeId: Long, teamTypeId: Long, page: Int, limit: Int): retrofit2.Call<ResponseData<List<TeamStatistics>>> {
        return api.getTeamStatistics(
                toBearerHeader(authToken),
                challengeId,
                teamTypeId,
                page, limit)
    }

    fun getUserStatistics(authToken: String, userId: Long): retrofit2.Call<UserStatistics> {
        return api.getUserStatistics(
                toBearerHeader(authToken),
                userId)
    }

    fun getCharity(authToken: String, userId: Long): retrofit2.Call<Charity> {
        return api.getCharity(
                toBearerHeader(authToken),
                userId)
    }

    /**
     * When no explicit limit is given, only 3 challenges per page are requested.
     */
    fun getChallenges(authToken: String, page: Int, limit: Int = 3): retrofit2.Call<ResponseData<List<Challenge>>> {
        return api.getChallenges(
                toBearerHeader(authToken),
                page, limit)
    }

    /**
     * Unlike getTeamTypeStatistics, this method lets the caller choose the page size. The route's
     * fixed parameters request ordering by position, ascending.
     */
    fun getChallengeCompetitors(authToken: String, challengeId: Long, page: Int, limit: Int): retrofit2.Call<ResponseData<List<Competitor>>> {
        return api.getChallengeCompetitors(
                toBearerHeader(authToken),
                challengeId,
                page, limit)
    }

    fun getTeamCompetitors(authToken: String, challengeId: Long, teamId: Long, page: Int, limit: Int): retrofit2.Call<ResponseData<List<Competitor>>> {
        return api.getTeamCompetitors(
                toBearerHeader(authToken),
                challengeId,
                teamId,
                page, limit)
    }

    interface StatsApi {

        /**
         * Long ids are written into the path as decimal text, so organisation 42 maps to
         * statistics/organisations/42.
         */
        @GET("statistics/organisations/{organisation_id}")
        @Headers("Content-Type: application/json")
        fun getOrganisationStatistics(@Header("Authorization") authToken: String,
                                      @Path("organisation_id") organisationId: Long): Call<OrganisationStatistics>

        @GET("statistics/challenges/{challenge_id}/team-types?order_by=position&order=asc")
        @Headers("Content-Type: application/json")
        fun getTeamTypeStatistics(@Header("Authorization") authToken: String,
                                  @Path("challenge_id") challengeId: Long,
                                  @Query("page") page: Int, @Query("limit")  limit: Int): Call<ResponseData<List<TeamTypeStatistics>>>

        @GET("statistics/challenges/{challenge_id}/team-types/{team_type_id}/teams?&order_by=position&order=asc")
        @Headers("Content-Type: application/json")
        fun getTeamStatistics(
                @Header("Authorization") authToken: String,
                @Path("challenge_id") challengeId: Long,
                @Path("team_type_id") teamTypeId: Long,
                @Query("page") page: Int, @Query("limit")  limit: Int): Call<ResponseData<List<TeamStatistics>>>

        @GET("statistics/users/{user_id}")
        @Headers("Content-Type: application/json")
        fun getUserStatistics(@Header("Authorization") authToken: String,
                              @Path("user_id") userId: Long): Call<UserStatistics>

        @GET("statistics/users/{user_id}/charity")
        @Headers("Content-Type: application/json")
        fun getCharity(@Header("Authorization") authToken: String,
                                  @Path("user_id") userId: Long): Call<Charity>

        @GET("statistics/challenges")
        @Headers("Content-Type: application/json")
        fun getChallenges(@Header("Authorization") authToken: String,
                          @Query("page") page: Int, @Query("limit")  limit: Int): Call<ResponseData<List<Challenge>>>

        @GET("statistics/challenges/{challenge_id}/users?order_by=position&order=asc")
        @Headers("Content-Type: application/json")
        fun getChallengeCompetitors(
                @Header("Authorization") authToken: String,
                @Path("challenge_id") challengeId: Long,
                @Query("page") page: Int, @Query("limit")  limit: Int): Call<ResponseData<List<Competitor>>>

        /**
         * Fetches the competitors of one team within one challenge; both ids go into the path.
         */
        @GET("statistics/challenges/{challenge_id}/teams/{team_id}/users?order_by=position&order=asc")
        @Headers("Content-Type: application/json")
        fun getTeamCompetitors(
                @Header("Authorization") authToken: String,
                @Path("challenge_id") challengeId: Long,
                @Path("team_id") teamId: Long,
                @Query("page") page: Int, @Query("limit")  limit: Int): Call<ResponseData<List<Competitor>>>

    }
}
