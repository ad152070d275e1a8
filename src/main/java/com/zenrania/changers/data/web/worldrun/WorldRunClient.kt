/*
 * Fetches world run connection info through a Retrofit service, converting the token with
 * AuthHeaders.toBearerHeader.
 */
package com.zenrania.changers.data.web.worldrun

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

class WorldRunClient(sstClient: Retrofit) : BaseApiService<WorldRunClient.WorldRunApi>(sstClient) {
    override val api: WorldRunApi = sstClient.create(WorldRunApi::class.java)

    /**
     * The reply is decoded straight into AllianzWorldRunInfo rather than wrapped in ResponseData
     * as in the other clients, so callers read the payload directly from the response body.
     */
    fun fetchWorldRunInfo(authToken: String): Call<AllianzWorldRunInfo> {
        return api.getWorldRunInfo(AuthHeaders.toBearerHeader(authToken))
    }

    interface WorldRunApi {
        @GET("connections/allianzworldrun")
        @Headers("Content-Type: application/json")
        fun getWorldRunInfo(@Header("Authorization") authorization: String): Call<AllianzWorldRunInfo>
    }
}
