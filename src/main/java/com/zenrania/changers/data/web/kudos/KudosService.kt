/*
 * Wraps the recognition endpoints, which list the users who can be recognised and the available
 * themes. Each public method passes the token through AuthHeaders.toBearerHeader and returns an
 * unexecuted Retrofit Call for the caller to run.
 */
package com.zenrania.changers.data.web.kudos

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.domain.model.kudos.KudosTheme
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

class KudosService(sstClient: Retrofit) : BaseApiService<KudosService.KudosApi>(sstClient) {

    override val api: KudosApi = sstClient.create(KudosApi::class.java)
    interface KudosApi {
        // The fixed filter_by parameter sits in the relative URL, and Retrofit appends limit and
        // page after it.
        @GET("user?filter_by=recognition")
        @Headers("Content-Type: application/json")
        fun listParticipants(
            @Header("Authorization") authorization: String,
            @Query("limit") limit: Int,
            @Query("page") page: Int,
        ): Call<ResponseData<List<KudosParticipant>>>

        // Unlike the participant list, the theme list is decoded as a bare array with no
        // ResponseData envelope.
        @GET("recognition/themes")
        @Headers("Content-Type: application/json")
        fun listThemes(@Header("Authorization") authorization: String): Call<ArrayList<KudosTheme>>
    }

    /**
     * Because limit has a default and comes before page, callers that skip it must pass page by
     * name, for example listParticipants(token, page = 2).
     */
    fun listParticipants(authToken: String, limit: Int = 50, page: Int): Call<ResponseData<List<KudosParticipant>>> {
        return api.listParticipants(AuthHeaders.toBearerHeader(authToken), limit, page)
    }

    fun listThemes(authToken: String): Call<ArrayList<KudosTheme>> {
        return api.listThemes(AuthHeaders.toBearerHeader(authToken))
    }
}
