/*
 * Fetches one page of the caller's own community posts with a blocking request and returns its
 * WallData, throwing unless the status is successful, the body is present and its isSuccess flag
 * is true.
 */
package com.zenrania.changers.data.repository.community

import com.zenrania.changers.data.web.community.CommunityApiClient
import com.zenrania.changers.domain.model.community.WallData
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.community.ReadOwnPosts
import retrofit2.Retrofit

class OwnPostsRepository(
    private val userTokenRepository: ValueStore<String>,
    sstClient: Retrofit,
): ReadOwnPosts.WallFetcher {
    private val communityApi = CommunityApiClient(sstClient)

    override fun fetchPage(offset: Int, limit: Int): WallData {
        // A missing stored token throws NullPointerException before any request is made; the
        // client call takes limit before offset, the reverse of fetchPage's parameter order.
        val call = communityApi.fetchOwnPosts(
            userTokenRepository.load()!!,
            limit,
            offset,
        )
        val response = call.execute()
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.isSuccess) {
            throw communityApi.toThrowable(response, call)
        }
        return body.data
    }
}
