/*
 * Reads and updates the user's push notification preferences on the server, authenticating every
 * request with the stored token. load simply repeats fetchFresh, so nothing is cached. Both the
 * read and the write block on a synchronous call that throws the API's error when the response is
 * not successful.
 */
package com.zenrania.changers.data.repository.notification

import com.zenrania.changers.data.web.notification.NotificationPreferencesApi
import com.zenrania.changers.domain.model.notification.NotificationPrefsResponse
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class NotificationPrefsRepository(
    userTokenRepository: ValueStore<String>,
    sstClient: Retrofit
): ValueStore<NotificationPrefsResponse> {
    private val tokenRepository = userTokenRepository
    private val retrofit = sstClient
    private val webApi = NotificationPreferencesApi(retrofit)

    override fun fetchFresh(): NotificationPrefsResponse? {
        val token = tokenRepository.load()!!
        val call = webApi.getPushPreferences(token)
        val response = call.execute()
        val data = response.body()

        if (!response.isSuccessful) {
            throw webApi.toThrowable(response, call)
        }

        // A successful response with no body yields null rather than an exception.
        return data?.data
    }

    override fun load(): NotificationPrefsResponse? {
        return fetchFresh()
    }

    override fun save(entity: NotificationPrefsResponse) {
        val token = tokenRepository.load()!!
        // Only the first push preference is sent
        val call = webApi.updatePushPreferences(token, entity.preferences.push[0])
        val response = call.execute()

        if (!response.isSuccessful) {
            throw webApi.toThrowable(response, call)
        }
    }
}
