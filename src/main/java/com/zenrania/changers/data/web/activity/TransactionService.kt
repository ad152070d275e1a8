/*
 * Builds Retrofit calls for a user's transaction statistics: monthly summaries and pages of
 * transactions grouped by day. The fetch methods turn a raw token into a bearer Authorization
 * header and a set of TransactionType values into a comma-separated list of codes. They then
 * delegate to the TransactionApi proxy created from the client passed in. They return unexecuted
 * Calls, so the caller executes or enqueues them and can hand failed responses to the inherited
 * toThrowable.
 */
package com.zenrania.changers.data.web.activity

import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.activity.TransactionSummary
import com.zenrania.changers.domain.model.tracking.TransactionType
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

class TransactionService(activityClient: Retrofit) : BaseApiService<TransactionService.TransactionApi>(activityClient) {

    /**
     * Created once at construction from the same Retrofit client that the base class uses to
     * convert error bodies.
     */
    override val api: TransactionApi = activityClient.create(TransactionApi::class.java)

    interface TransactionApi {
        // group_by=month is fixed in the path string, and Retrofit appends the @Query parameters
        // after it.
        @GET("statistics/users/{user_id}/summary?group_by=month")
        @Headers("Content-Type: application/json")
        fun getSummaries(@Header("Authorization") authorization: String,
                         @Path("user_id") userId: Long,
                         @Query("transaction_types") transactionTypes: String,
                         @Query("start_time") startDate: String,
                         @Query("end_time") endDate: String,
                         @Query("page") page: Int): Call<ResponseData<List<TransactionSummary>>>

        // Grouping by day and a limit of 20 per page are fixed here; callers only choose which
        // page.
        @GET("statistics/users/{user_id}/transactions?group_by=day&limit=20")
        @Headers("Content-Type: application/json")
        fun getTransactions(@Header("Authorization") authorization: String,
                         @Path("user_id") userId: Long,
                         @Query("transaction_types") transactionTypes: String,
                         @Query("start_time") startDate: String,
                         @Query("end_time") endDate: String,
                         @Query("page") page: Int): Call<ResponseData<List<Transaction>>>
    }

    fun fetchSummaries(authToken: String,
                       userId: Long,
                       transactionTypes: Set<TransactionType>,
                       startDate: String,
                       endDate: String,
                       page: Int): Call<ResponseData<List<TransactionSummary>>> {
        val authorization = AuthHeaders.toBearerHeader(authToken)

        // Types whose codes are 1 and 3 give "1,3"; the order follows the set's iteration order,
        // and an empty set sends an empty string.
        val transactions = transactionTypes.joinToString(",") { it.code.toString() }
        return api.getSummaries(authorization, userId, transactions, startDate, endDate, page)
    }

    fun fetchTransactions(authToken: String,
                          userId: Long,
                          transactionTypes: Set<TransactionType>,
                          startDate: String,
                          endDate: String,
                          page: Int): Call<ResponseData<List<Transaction>>> {
        val authorization = AuthHeaders.toBearerHeader(authToken)

        val transactions = transactionTypes.joinToString(",") { it.code.toString() }
        return api.getTransactions(authorization, userId, transactions, startDate, endDate, page)
    }

}
