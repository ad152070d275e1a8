/*
 * Wraps a Retrofit service that fetches activity info as a list inside ResponseData.
 */
package com.zenrania.changers.data.web.activity

import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.activity.ActivityInfo
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

internal class ActivityInfoClient(sstClient: Retrofit) : BaseApiService<ActivityInfoClient.ActivityInfoApi>(sstClient) {
    override val api: ActivityInfoApi = sstClient.create(ActivityInfoApi::class.java)

    /**
     * Passes the authorization string through unchanged, unlike the category and tracking clients,
     * which wrap it with AuthHeaders.toBearerHeader, so callers must supply the complete header
     * value.
     */
    fun fetchActivityInfo(authorization: String) =
            api.getActivityInfo(authorization)

    interface ActivityInfoApi {
        @Headers("Content-Type: application/json")
        @GET("activity/info/")
        fun getActivityInfo(@Header("Authorization") authorization: String): Call<ResponseData<List<ActivityInfo>>>
    }
}
