/*
 * Declares Retrofit endpoints for matching and confirming an organisation, paging and fetching
 * custom activities, listing team types, joining or leaving a challenge or team, and reading a
 * user's teams. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. The body is parsed into ResponseData around the declared payload. Methods that take
 * an Authorization parameter send that string verbatim as the header value, so any scheme prefix
 * must already be on it.
 */
package com.zenrania.changers.data.web

import androidx.annotation.Keep
import com.zenrania.changers.data.web.request.JoinChallengeRequestData
import com.zenrania.changers.data.web.shared.PageData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.challenge.OrganisationMatchResponseData
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.model.challenge.UserTeam
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Keep
internal interface IOrganisationApi {

    @Headers("Content-Type: application/json")
    @GET("organisation/match/{match_handle}")
    fun matchOrganization(@Path("match_handle") matchHandle: String): Call<ResponseData<OrganisationMatchResponseData>>

    /**
     * The argument fills the {token} path segment, and no Authorization header is sent, as with
     * the match call.
     */
    @Headers("Content-Type: application/json")
    @POST("organisation/confirm/{token}")
    fun confirmOrganization(@Path("token") matchHandle: String): Call<ResponseData<Any?>>

    @Headers("Content-Type: application/json")
    @GET("custom-activity/")
    fun listCustomActivities(@Header("Authorization") authorization: String, @Query("page") page: Int): Call<ResponseData<ListCustomActivitiesResponse>>

    /**
     * Paged envelope in which the JSON key "_page" maps to page, carrying the paging details
     * beside the items.
     */
    data class ListCustomActivitiesResponse(
            @SerializedName("items")
            val items: List<CustomActivitySpec>,
            @SerializedName("_page")
            val page: PageData
    )

    /**
     * The id is substituted between the literal brackets, and the reply reuses the paged list
     * shape, so a single activity arrives as a list of items.
     */
    @Headers("Content-Type: application/json")
    @GET("custom-activity/ids/[{id}]/")
    fun fetchCustomActivity(@Header("Authorization") authorization: String, @Path("id") id: Long): Call<ResponseData<ListCustomActivitiesResponse>>

    @Headers("Content-Type: application/json")
    @GET("team-types/teams/")
    fun listTeams(@Header("Authorization") authorization: String): Call<ResponseData<Array<TeamType>>>

    @Headers("Content-Type: application/json")
    @POST("challenge/join/")
    fun joinChallenge(@Header("Authorization") authorization: String, @Body data: JoinChallengeRequestData): Call<ResponseData<Any?>>

    @Headers("Content-Type: application/json")
    @POST("challenge/leave/")
    fun leaveChallenge(@Header("Authorization") authorization: String): Call<ResponseData<Any>>

    @Headers("Content-Type: application/json")
    @POST("team/{id}/join")
    fun joinTeam(@Header("Authorization") authorization: String, @Path("id") id: Long): Call<ResponseData<UserTeam>>

    @Headers("Content-Type: application/json")
    @POST("team/{id}/leave")
    fun leaveTeam(@Header("Authorization") authorization: String, @Path("id") id: Long): Call<ResponseData<Any>>

    @Headers("Content-Type: application/json")
    @GET("user/{id}/teams")
    fun userTeams(@Header("Authorization") authorization: String, @Path("id") userId: Long): Call<ResponseData<Array<UserTeam>>>


}
