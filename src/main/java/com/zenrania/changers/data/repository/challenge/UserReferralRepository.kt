/*
 * Fetches the user's referral from the web API and keeps the latest one in a local store. Reading
 * never touches the network, so fetchFresh must run before load can return anything.
 */
package com.zenrania.changers.data.repository.challenge

import com.zenrania.changers.data.couchbase.profile.UserReferralDao
import com.zenrania.changers.data.web.user.ReferralApiClient
import com.zenrania.changers.domain.model.profile.UserReferral
import com.zenrania.changers.domain.repository.ValueStore
import com.couchbase.lite.Database
import retrofit2.Retrofit

class UserReferralRepository(
    userTokenRepository: ValueStore<String>,
    couchbase: Database,
    sstClient: Retrofit
) : ValueStore<UserReferral> {
    private val tokenRepository = userTokenRepository

    val referralCache = UserReferralDao(couchbase)

    private val referralWebApi = ReferralApiClient(sstClient)


    override fun fetchFresh(): UserReferral? {
        // The stored token is unwrapped with !!, so a missing token throws before the request is
        // sent.
        val call = referralWebApi.getReferral(tokenRepository.load()!!)
        val response = call.execute()

        val responseData = response.body()
        if (response.isSuccessful && responseData != null && responseData.isSuccess) {
            val referral = responseData.data

            // The cache is cleared even when data is null, so a successful empty reply makes later
            // load calls return null.
            referralCache.clear()
            referral?.let { referralCache.insert(it) }

            return responseData.data
        } else {
            throw referralWebApi.toThrowable(response, call)
        }
    }

    override fun load(): UserReferral? = referralCache.findAll().firstOrNull()

    override fun save(entity: UserReferral) {
        TODO("Not yet implemented")
    }

}
