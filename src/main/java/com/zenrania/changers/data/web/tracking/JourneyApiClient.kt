/*
 * Wraps the journey endpoints so callers pass a raw token and get back Retrofit calls that have
 * not run yet. Each public method turns the token into an Authorization header value with
 * toBearerHeader and forwards it to the matching method of the inner interface. The caller decides
 * whether to execute a returned call or enqueue it.
 */
package com.zenrania.changers.data.web.tracking

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.tracking.UndefinedJourney
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

internal class JourneyApiClient(
    activityClient: Retrofit,
) : BaseApiService<JourneyApiClient.JourneyApi>(activityClient) {

    /**
     * Retrofit builds this implementation from the annotations on JourneyApi, using the Retrofit
     * instance passed to the constructor.
     */
    override val api: JourneyApi = activityClient.create(JourneyApi::class.java)

    fun getTotalJourneys(token: String) = api.getTotalJourneys(
        toBearerHeader(token)
    )

    /**
     * Paging values become path segments, so limit 20 and offset 40 request
     * motion-tag/journeys/list/20/40/.
     */
    fun getJourneys(token: String, limit: Int, offset: Int) = api.listJourneys(
        toBearerHeader(token),
        limit,
        offset
    )

    internal interface JourneyApi {

        @GET("motion-tag/journeys/list/{limit}/{offset}/")
        @Headers("Content-Type: application/json")
        fun listJourneys(
            @Header("Authorization") authorization: String,
            @Path("limit") limit: Int,
            @Path("offset") offset: Int
        ): Call<ResponseData<ArrayList<UndefinedJourney>>>

        @GET("motion-tag/journeys/total")
        @Headers("Content-Type: application/json")
        fun getTotalJourneys(
            @Header("Authorization") authorization: String,
        ): Call<ResponseData<Int>>
    }
}
