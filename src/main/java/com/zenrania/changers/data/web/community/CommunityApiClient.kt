/*
 * Wraps the Retrofit-built ICommunityApi so callers pass a raw token plus limit/offset paging and
 * get back an unexecuted Call for one page of wall data. toBearerHeader turns the token into the
 * Authorization value. The two fetch methods differ only in which endpoint they hit.
 */
package com.zenrania.changers.data.web.community

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.model.community.WallData

import retrofit2.Call
import retrofit2.Retrofit

class CommunityApiClient(
    sstClient: Retrofit,
) : BaseApiService<ICommunityApi>(sstClient) {

    /**
     * Created from the same Retrofit instance that is handed to BaseApiService.
     */
    override val api: ICommunityApi = sstClient.create(ICommunityApi::class.java)

    fun fetchPosts(
        authToken: String,
        limit: Int,
        offset: Int,
    ): Call<ResponseData<WallData>> {
        return api.listPosts(
            toBearerHeader(authToken),
            limit,
            offset,
        )
    }

    fun fetchOwnPosts(
        authToken: String,
        limit: Int,
        offset: Int,
    ): Call<ResponseData<WallData>> {
        return api.listOwnPosts(
            toBearerHeader(authToken),
            limit,
            offset,
        )
    }
}
