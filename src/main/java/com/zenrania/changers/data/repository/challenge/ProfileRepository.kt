/*
 * Serves the signed-in user's profile from a local document store, falling back to the web API,
 * and pushes profile edits to the server. Both network paths read the token first and run a
 * blocking Retrofit call. On an HTTP success whose body also reports success, they replace the
 * single cached profile; otherwise they throw.
 */
package com.zenrania.changers.data.repository.challenge

import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.data.repository.shared.EmptyTokenException
import com.zenrania.changers.data.shared.ConnectionError
import com.zenrania.changers.data.web.user.ProfileApiClient
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.domain.repository.ValueStore
import com.couchbase.lite.Database
import retrofit2.Retrofit

class ProfileRepository(
    userTokenRepository: ValueStore<String>,
    database: Database,
    retrofitClient: Retrofit
) : ValueStore<Profile> {

    private val tokenRepository = userTokenRepository

    private val profileCache: EntityRepository<Profile> = ProfileDocumentMapper(database)

    private val userWebApi = ProfileApiClient(retrofitClient)

    /**
     * The cache is cleared before each insert, so it holds at most one profile and the first entry
     * is that profile.
     */
    private fun cachedProfile() = profileCache.findAll().firstOrNull()

    override fun fetchFresh(): Profile? {
        // If no token is stored, EmptyTokenException is thrown before any request is made.
        val call = tokenRepository.load()?.let { userWebApi.getProfile(it) } ?: throw EmptyTokenException()

        val response = call.execute()
        val responseData = response.body()
        if (response.isSuccessful && responseData != null && responseData.isSuccess) {
            val profile = responseData.data
            // A successful reply without data leaves the old cached profile in place and returns
            // null.
            if (profile != null) {
                profileCache.clear()
                profileCache.insert(profile)
            }

            return responseData.data
        } else {
            throw userWebApi.toThrowable(response, call)
        }
    }

    /**
     * Goes to the network only when the cache is empty.
     */
    override fun load(): Profile? = cachedProfile() ?: fetchFresh()

    override fun save(entity: Profile) {
        val call = tokenRepository.load()?.let { userWebApi.updateProfile2(it, entity) } ?: throw EmptyTokenException()

        val response = call.execute()
        val responseData = response.body()
        if (response.isSuccessful && responseData != null && responseData.isSuccess) {
            // The cached profile keeps the submitted entity's fields but takes its user from the
            // server's reply.
            val newUser = entity.copy(user = responseData.data)

            profileCache.clear()
            profileCache.insert(newUser)
        } else {
            throw ConnectionError("Cannot save profile")
        }
    }
}
