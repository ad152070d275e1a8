/*
 * Serves the custom activity category list from the local database and fetches from the server
 * only when the database is empty. fetchFresh sends the stored token as given, without building a
 * bearer header. On success it replaces the stored categories with the server's list. save always
 * throws, so the list can't be written from here.
 */
package com.zenrania.changers.data.repository.activity

import com.zenrania.changers.data.couchbase.CustomActivityCategoryRepository
import com.zenrania.changers.data.repository.shared.EmptyTokenException
import com.zenrania.changers.data.web.activity.CustomActivityCategoryClient
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.repository.ValueStore
import com.couchbase.lite.Database
import retrofit2.Retrofit

class CustomActivityCategoryRepo (
    private val userTokenRepo: ValueStore<String>,
    couchbase: Database,
    retrofitClientSst: Retrofit
) : ValueStore<List<CustomActivityCategory>> {

    val categoryDatabase = CustomActivityCategoryRepository(couchbase)

    private val categoryApi = CustomActivityCategoryClient(retrofitClientSst)

    override fun save(entity: List<CustomActivityCategory>) {
        throw NotImplementedError("This method is not available from mobile clients")
    }

    override fun fetchFresh(): List<CustomActivityCategory> {
        val token = userTokenRepo.load() ?: throw EmptyTokenException()
        val call = categoryApi.fetchCategories(token)
        val response = call.execute()
        val data = response.body()

        if (response.isSuccessful && data != null && data.isSuccess) {
            categoryDatabase.clear()
            categoryDatabase.insertAll(data.data)
            return data.data
        }
        throw categoryApi.toThrowable(response, call)
    }

    override fun load(): List<CustomActivityCategory> {
        val categories = categoryDatabase.findAll()
        // If the server returns an empty list, the database stays empty, so every later load
        // repeats the network request.
        return if (categories.isEmpty()) fetchFresh() else categories
    }
}
