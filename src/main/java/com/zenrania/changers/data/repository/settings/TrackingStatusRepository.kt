/*
 * Serves tracking statuses from a local Couchbase cache, falling back to the tracking API when the
 * cache is empty. Every successful network fetch inserts its result into the cache, and save
 * writes only to the cache, never to the server.
 */
package com.zenrania.changers.data.repository.settings

import com.zenrania.changers.data.couchbase.TrackingStatusRepository as LocalTrackingStatusRepository
import com.zenrania.changers.data.repository.shared.EmptyTokenException
import com.zenrania.changers.data.web.settings.TrackingClient
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.repository.ValueStore
import com.couchbase.lite.Database
import retrofit2.Retrofit

class TrackingStatusRepository(
    private val authStorage: ValueStore<String>,
    database: Database,
    retrofitClient: Retrofit,
) :
    ValueStore<List<TrackingStatus>> {

    private val localDao = LocalTrackingStatusRepository(database)

    private val trackingStatusApi = TrackingClient(retrofitClient)

    override fun fetchFresh(): List<TrackingStatus>? {
        // A missing token fails fast with EmptyTokenException; a reply is rejected unless it is
        // HTTP-successful with a non-null body whose isSuccess is true.
        val token = authStorage.load() ?: throw EmptyTokenException()
        val call = trackingStatusApi.listTrackingSources2(token)
        val response = call?.execute()
        val data = response?.body()
        if (response == null || !response.isSuccessful || data == null || !data.isSuccess) {
            throw trackingStatusApi.toThrowable(response!!, call)
        }
        cacheStatuses(data.data)
        return data.data
    }

    /**
     * An empty cache maps to null, so load treats it as a miss and goes to the network.
     */
    private fun readCachedStatuses() = localDao.findAll().takeIf { it.isNotEmpty() }

    private fun cacheStatuses(newStatuses: List<TrackingStatus>) =
        localDao.insertAll(newStatuses)

    override fun load(): List<TrackingStatus>? =
        readCachedStatuses() ?: fetchFresh()

    override fun save(entity: List<TrackingStatus>) {
        localDao.insertAll(entity)
    }
}
