/*
 * Serves activity data to several use-case interfaces. Transactions and transaction summaries are
 * pulled page by page from a web service, using the stored auth token and the id of the first
 * cached profile. Custom and manual activities are created through a second web client. Complete
 * transaction downloads are written to the local Couchbase cache, which fetchLocal filters by
 * date. Every remote call blocks via execute(), and a failed response becomes a throwable built by
 * the client that made the call.
 */
package com.zenrania.changers.data.repository.activity

import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.data.access.TransactionMapper
import com.zenrania.changers.data.web.activity.TrackingClient
import com.zenrania.changers.data.web.activity.TransactionService
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.activity.CreateCustomActivityResponse
import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.activity.TransactionSummary
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.transaction.ReadSummary
import com.zenrania.changers.domain.model.transaction.ReadTransactions
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.customactivity.AddCustomActivity
import com.zenrania.changers.domain.usecase.manualentry.CreateManualEntries
import com.couchbase.lite.Database
import java.io.IOException
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

class ActivityRepository(
	val authStorage: ValueStore<String>,
	val activityClient: Retrofit,
	val couchbase: Database
) : ReadTransactions.TransactionRepository,
	AddCustomActivity.ActivityRepository,
	CreateManualEntries.ManualEntryRepository,
	ReadSummary.SummaryRepository {

	/**
	 * Both mappers share the Couchbase database that is passed in, and both web clients below
	 * share the single Retrofit instance.
	 */
	private val transactionCache = TransactionMapper(couchbase)
	private val profileCache = ProfileDocumentMapper(couchbase)
	private val transactionSummaryApi: TransactionService = TransactionService(activityClient)
	private val customActivityApi: TrackingClient = TrackingClient(activityClient)

	/**
	 * Walks the paged endpoint recursively from page 1, appending each page's data until a
	 * response's next is null or blank. A failed page is retried with errors+1; the call made with
	 * errors already at 3 throws, so one page gets at most four attempts. errors restarts at 0 for
	 * each new page because the page+1 call leaves it at its default. Exceptions thrown by
	 * execute() itself are not retried. Example: three pages, with next set on the first two,
	 * return their data in page order.
	 */
	@Throws(IOException::class, InterruptedException::class)
	private fun fetchAllTransactionSummaries(
		authToken: String,
		userId: Long,
		transactionType: Set<TransactionType>,
		fromDate: String,
		toDate: String,
		cumulatedSummary: List<TransactionSummary> = listOf(),
		page: Int = 1,
		errors: Int = 0
	): List<TransactionSummary> {
		val summaries = transactionSummaryApi.fetchSummaries(
			authToken,
			userId,
			transactionType,
			fromDate,
			toDate,
			page
		)
		val transactionSummariesRes = summaries.execute()
		val transactionSummaries = transactionSummariesRes.body()

		return if (transactionSummariesRes.isSuccessful) {
			// On success the body must be present; a null body throws here from !!.
			val transactions = cumulatedSummary + transactionSummaries!!.data

			if (transactionSummaries.next.isNullOrBlank())
				transactions
			else {
				fetchAllTransactionSummaries(
					authToken,
					userId,
					transactionType,
					fromDate,
					toDate,
					transactions,
					page + 1
				)
			}
		} else if (errors >= 3)
			throw transactionSummaryApi.toThrowable(transactionSummariesRes, summaries)
		else {
			// retry the same page after a short pause
			Thread.sleep(300)
			fetchAllTransactionSummaries(
				authToken,
				userId,
				transactionType,
				fromDate,
				toDate,
				cumulatedSummary,
				page,
				errors + 1
			)
		}
	}

	/**
	 * Follows the same paging and retry rules as fetchAllTransactionSummaries. The whole
	 * accumulated list is cached only when the last page arrives, so a run that throws caches
	 * nothing.
	 */
	@Throws(IOException::class, InterruptedException::class)
	private fun fetchAllTransactions(
		authToken: String,
		userId: Long,
		transactionType: Set<TransactionType>,
		fromDate: String,
		toDate: String,
		cumulatedTransactions: List<Transaction> = listOf(),
		page: Int = 1,
		errors: Int = 0
	): List<Transaction> {
		val fetchTransactions = transactionSummaryApi.fetchTransactions(
			authToken,
			userId,
			transactionType,
			fromDate,
			toDate,
			page
		)
		val transactionsRes = fetchTransactions.execute()
		val fetchedTransactions = transactionsRes.body()

		return if (transactionsRes.isSuccessful) {
			val transactions = cumulatedTransactions + fetchedTransactions!!.data

			if (fetchedTransactions.next.isNullOrBlank()) {
				transactionCache.insertAll(transactions)
				transactions
			} else {
				fetchAllTransactions(
					authToken,
					userId,
					transactionType,
					fromDate,
					toDate,
					transactions,
					page + 1
				)
			}
		} else if (errors >= 3)
			throw transactionSummaryApi.toThrowable(transactionsRes, fetchTransactions)
		else {
			// retry the same page after a short pause
			Thread.sleep(300)
			fetchAllTransactions(
				authToken, userId,
				transactionType,
				fromDate,
				toDate,
				cumulatedTransactions,
				page,
				errors + 1
			)
		}
	}

	/**
	 * Keeps cached transactions whose startTime lies within the range, inclusive at both ends, so
	 * one starting exactly at fromDate or toDate is kept. Transactions without a startTime are
	 * dropped. Joda's DateTime constructor parses the strings and throws on unparsable input.
	 */
	override fun fetchLocal(fromDate: String, toDate: String): List<Transaction> {
		val cachedTransactions = transactionCache.findAll()

		return cachedTransactions.filter { transaction ->
			transaction.startTime?.let { time ->
				val startTime = DateTime(time)
				val from = DateTime(fromDate)
				val to = DateTime(toDate)
				!from.isAfter(startTime) && !startTime.isAfter(to)
			} ?: false
		}
	}

	@Throws(IOException::class, InterruptedException::class)
	override fun fetchRemote(fromDate: String, toDate: String): List<Transaction> {
		// A missing token throws here from !!, and first() throws when no profile is cached.
		val userToken = authStorage.load()!!
		val userId = profileCache.findAll().first().id

		// Requests every TransactionType.
		return fetchAllTransactions(
			userToken,
			userId,
			TransactionType.values().toSet(),
			fromDate,
			toDate
		)
	}

	/**
	 * Sends all entries in one request. A successful response without a body yields an empty list,
	 * and any failed response throws.
	 */
	@Throws(IOException::class)
	override fun create(entries: List<CreateManualEntries.ManualEntry>): List<CreateMobilityActivityResponse> {
		val token = authStorage.load()!!
		val customActivityRes = customActivityApi.createMobilityActivities(
			token,
			entries
		)
		val customActivities = customActivityRes.execute()
		val res = customActivities.body()

		return if (customActivities.isSuccessful) {
			res?.data ?: listOf()
		} else throw customActivityApi.toThrowable(customActivities, customActivityRes)
	}

	@Throws(IOException::class)
	override fun createByToken(activityToken: String, seconds: Long?): CreateCustomActivityResponse {
		val token = authStorage.load()!!
		val customActivityRes = customActivityApi.createCustomActivityFromToken(
			token,
			activityToken,
			seconds
		)
		return customActivityRes.execute().extractCustomActivity(customActivityRes)
	}

	@Throws(IOException::class, InterruptedException::class)
	override fun fetchSummaries(
		fromDate: String,
		toDate: String,
		transactionFilter: List<TransactionType>
	): List<TransactionSummary> {
		val userToken = authStorage.load()!!
		val userId = profileCache.findAll().first().id

		// Unlike transactions, summaries are not cached.
		return fetchAllTransactionSummaries(
			userToken,
			userId,
			transactionFilter.toSet(),
			fromDate,
			toDate
		)
	}

	@Throws(IOException::class)
	override fun createFromSpec(
		customActivitySpec: CustomActivitySpec,
		seconds: Long?
	): CreateCustomActivityResponse {
		val token = authStorage.load()!!
		val customActivityRes = customActivityApi.createCustomActivityFromSpec(
			token,
			customActivitySpec,
			seconds
		)
		return customActivityRes.execute().extractCustomActivity(customActivityRes)
	}

	/**
	 * Accepts a response only when the HTTP status is successful and the body reports isSuccess.
	 * It returns the first created activity, so an empty data list ends in a NullPointerException
	 * from !!. In every other case it throws the client's throwable for this response and its
	 * call.
	 */
	private fun Response<ResponseData<ArrayList<CreateCustomActivityResponse>>>.extractCustomActivity(
		call: Call<*>
	): CreateCustomActivityResponse {
		val res = this.body()

		return if (this.isSuccessful && res?.isSuccess == true) {
			//TODO: vielleicht mal schauen warum keins zurückgegeben wird, evtl als Exeption werfen
			res.data.firstOrNull()!!
		} else throw customActivityApi.toThrowable(this, call)
	}
}
