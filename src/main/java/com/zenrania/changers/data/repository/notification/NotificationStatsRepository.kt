/*
 * Retrieves the user's notification statistics from the server with the stored token and keeps no
 * local copy; load just repeats fetchFresh, and save ignores its input.
 */
package com.zenrania.changers.data.repository.notification

import com.zenrania.changers.data.web.notification.NotificationRemoteDataSource
import com.zenrania.changers.domain.model.notification.NotificationStats
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class NotificationStatsRepository(
    userTokenRepository: ValueStore<String>,
    sstClient: Retrofit
): ValueStore<NotificationStats> {
    private val tokenRepository = userTokenRepository
    private val webApi = NotificationRemoteDataSource(sstClient, userTokenRepository)

    override fun fetchFresh(): NotificationStats {
        // A missing token throws at the !! before any request is made.
        val token = tokenRepository.load()!!
        val call = webApi.getNotificationStats(token)
        val response = call.execute()
        val data = response.body()

        if (!response.isSuccessful) {
            throw webApi.toThrowable(response, call)
        }

        // This is only reached on success, and a successful response with no body throws a
        // NullPointerException here.
        return data!!.data
    }

    override fun load(): NotificationStats {
        return fetchFresh()
    }

    override fun save(entity: NotificationStats) {
        // Saving is not supported
    }
}
