/*
 * Builds Retrofit calls for listing custom activity categories and for listing the activities of
 * one category. Both methods take a raw token, convert it with AuthHeaders.toBearerHeader into the
 * Authorization header, and return an unexecuted Call.
 */
package com.zenrania.changers.data.web.activity

import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

class CustomActivityCategoryClient(retrofitClient: Retrofit) : BaseApiService<CustomActivityCategoryClient.CustomActivityCategoryApi>(retrofitClient) {

    override val api: CustomActivityCategoryApi = retrofitClient.create(CustomActivityCategoryApi::class.java)

    fun fetchCategories(authorization: String) =
            api.getCategories(AuthHeaders.toBearerHeader(authorization))

    fun fetchCategoryActivities(authorization: String, id: Long) =
        api.getCategoryActivities(AuthHeaders.toBearerHeader(authorization), id)

    interface CustomActivityCategoryApi {
        @Headers("Content-Type: application/json")
        @GET("custom-activity-category/")
        fun getCategories(@Header("Authorization") authorization: String): Call<ResponseData<List<CustomActivityCategory>>>

        // The id goes into the path, and each element of the reply is decoded into
        // CustomActivitySpecResponse rather than the CustomActivitySpec used by the paged
        // custom-activity endpoints.
        @Headers("Content-Type: application/json")
        @GET("custom-activity-category/{id}/custom-activities/")
        fun getCategoryActivities(
            @Header("Authorization") authorization: String,
            @Path("id") id: Long
        ): Call<ResponseData<List<CustomActivitySpecResponse>>>
    }
}
