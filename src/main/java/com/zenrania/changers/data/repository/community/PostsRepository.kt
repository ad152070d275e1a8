/*
 * Fetches one page of the community post feed synchronously and returns its WallData; a non-2xx
 * status, an absent body or a false isSuccess flag all become the exception built by the API
 * client.
 */
package com.zenrania.changers.data.repository.community

import com.zenrania.changers.data.web.community.CommunityApiClient
import com.zenrania.changers.domain.model.community.WallData
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.community.ReadPosts
import retrofit2.Retrofit

class PostsRepository(
    private val userTokenRepository: ValueStore<String>,
    sstClient: Retrofit,
): ReadPosts.PostsFetcher {
    private val communityApi = CommunityApiClient(sstClient)

    override fun fetchPage(offset: Int, limit: Int): WallData {
        // The token store is force-unwrapped, so having no stored token means
        // NullPointerException; arguments go limit first, then offset.
        val call = communityApi.fetchPosts(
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
