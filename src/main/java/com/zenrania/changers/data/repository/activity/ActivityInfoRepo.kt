/*
 * Supplies activity info for requested transaction types from a local Couchbase cache, falling
 * back to a blocking network request. fetchByTypes pulls the full list from the server, replaces
 * the whole cache with it, and then filters to the requested types. fetchCachedByTypes filters the
 * cache and calls fetchByTypes when any requested type is absent. A stored auth token is needed
 * only when the network path is taken.
 */
package com.zenrania.changers.data.repository.activity

import android.util.Log
import com.zenrania.changers.data.couchbase.ActivityInfoDocumentMapper
import com.zenrania.changers.data.repository.shared.EmptyTokenException
import com.zenrania.changers.data.web.activity.ActivityInfoClient
import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.domain.model.activity.ActivityInfo
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadActivityInfo
import com.couchbase.lite.Database
import retrofit2.Retrofit

class ActivityInfoRepo (
        private val authStorageService: ValueStore<String>,
        couchbase: Database,
        sstClient: Retrofit
) : ReadActivityInfo.ActivityInfoSource {

    private val activityDatabase = ActivityInfoDocumentMapper(couchbase)

    private val activityApi = ActivityInfoClient(sstClient)

    class ActivitiesInfoNotFoundException(missingTypes: Collection<TransactionType>)
        : Exception("Activity info not found for types: [${missingTypes.map { "${it.name}, ${it.code}" }}]")


    override fun fetchByTypes(mobilityTypes: Collection<TransactionType>): Collection<ActivityInfo> {
        val bearerString = authStorageService.load() ?: throw EmptyTokenException()
        val call = activityApi.fetchActivityInfo(
            authorization = AuthHeaders.toBearerHeader(bearerString)
        )
        val response = call.execute()
        val data = response.body()

        if (response.isSuccessful && data != null && data.isSuccess) {
            // The cache is replaced with everything the server returned, not just the requested
            // types. This happens before the missing-type check, so a thrown
            // ActivitiesInfoNotFoundException still leaves the new data cached.
            activityDatabase.clear()
            activityDatabase.insertAll(data.data)
            val loadedActivities = data.data.filter { mobilityTypes.contains(it.activityId) }
            // Example: a request for {A, B} when the server returns A and C caches A and C, keeps
            // [A], and throws an exception listing B.
            if (mobilityTypes.size > loadedActivities.size) {
                val missingTypes = mobilityTypes.filterNot { loadedActivities.map { it.activityId }.contains(it) }
                throw ActivitiesInfoNotFoundException(missingTypes)
            }
            return loadedActivities
        }
        throw activityApi.toThrowable(response, call)
    }

    override fun fetchCachedByTypes(mobilityTypes: Collection<TransactionType>): Collection<ActivityInfo> {
        Log.d("ActivityInfoRepo","Loading activity info for ${mobilityTypes.map { it.name }}")

        val allInfo = activityDatabase.findAll()
        Log.d("ActivityInfoRepo","Loaded ${allInfo.map { it.activityId.name }}")

        val loadedInfo = allInfo.filter { mobilityTypes.contains(it.activityId) }

        Log.d("ActivityInfoRepo","Loaded ${loadedInfo.map { it.activityId.name }}")

        // With an empty request list this returns an empty list without touching the network.
        if (loadedInfo.size < mobilityTypes.size) {
            return fetchByTypes(mobilityTypes)
        }
        return loadedInfo
    }

}
