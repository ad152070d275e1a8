/*
 * Fetches the user's notification list from the server across every page, authenticating with the
 * stored token, and exposes it through the ValueStore interface with no local cache. fetchFresh
 * and load run the same network walk, so each call blocks on one request per page, while save does
 * nothing.
 */
package com.zenrania.changers.data.repository.notification

import com.zenrania.changers.data.web.notification.NotificationRemoteDataSource
import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.repository.ValueStore
import retrofit2.Retrofit

class NotificationListRepository(
    userTokenRepository: ValueStore<String>,
    sstClient: Retrofit
): ValueStore<List<Notification>> {
    private val tokenRepository = userTokenRepository
    private val webApi = NotificationRemoteDataSource(sstClient, userTokenRepository)

    // Loads the given page and all following ones up to the last page
    private fun fetchPages(authToken: String, currentPage: Int = 1): List<Notification> {
        val call = webApi.getNotifications(authToken, currentPage)
        val response = call.execute()
        val body = response.body()

        if (!response.isSuccessful) {
            throw webApi.toThrowable(response, call)
        }

        val data = body!!.data
        val currentList = data.data

        // Stops once the current page reaches the server's lastPage. With lastPage 3, pages 1, 2
        // and 3 are requested in turn and joined in that order.
        if (currentPage >= data.lastPage!!) {
            return currentList
        }

        return currentList + fetchPages(authToken, currentPage + 1)
    }

    override fun fetchFresh(): List<Notification> {
        return fetchPages(tokenRepository.load()!!)
    }

    override fun load(): List<Notification> {
        return fetchFresh()
    }

    override fun save(entity: List<Notification>) {
        // Saving is not supported
    }
}
