/*
 * Builds a list of transaction types from the constructor's filters and asks a repository for the
 * transaction summaries of those types within a date range. Both ReadEntity hooks, loadCached and
 * loadRemote, end in the same repository call. The type list is rebuilt from the fixed constructor
 * settings on every load.
 */
package com.zenrania.changers.domain.model.transaction

import com.zenrania.changers.domain.model.activity.TransactionSummary
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import java.io.IOException

import kotlinx.coroutines.CoroutineScope

class ReadSummary(
    callback: ReadEntity.EntityCallback<List<TransactionSummary>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repo: SummaryRepository,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    private val fromDate: String,
    private val toDate: String,
    private val mobilityFilter: List<Int> = TransactionType.getActivityTypes().map { it.code },
    private val customCategoryFilter: List<String> = listOf("nutrition","sport","medical","conscious_living","safety"),
    private val vouchers: Boolean = true,
    private val lots: Boolean = true,
    private val trees: Boolean = true,
    private val kudos: Boolean = true,
    private val referral: Boolean = true,
    override val isForceRefresh: Boolean = false
) : ReadEntity<List<TransactionSummary>>(callback, executor, mainThread) {

    // The implementation decides how the date strings and the type list are interpreted, and it
    // may throw IOException or InterruptedException.
    interface SummaryRepository {
        @Throws(IOException::class, InterruptedException::class)
        fun fetchSummaries(fromDate: String,
                           toDate: String,
                           transactionFilter: List<TransactionType>) : List<TransactionSummary>
    }

    override val entityName = "Transactions+fromDate=$fromDate+toDate=$toDate"

    @Throws(IOException::class, InterruptedException::class)
    override fun loadCached(): List<TransactionSummary> {
        // There is no local source, so the cached path also fetches from the repository.
        return loadRemote()
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun loadRemote(): List<TransactionSummary> {
        // TransactionType.fromCode returns null for codes it does not recognise, and mapNotNull
        // drops those; the list is made mutable so the optional types can be appended.
        val txFilter = mobilityFilter
            .mapNotNull { TransactionType.fromCode(it) }
            .toMutableList()

        // Only whether the category list is empty matters here: any non-empty list adds
        // CUSTOM_ACTIVITY, and the category names themselves are not sent to the repository.
        if (customCategoryFilter.isNotEmpty()) {
            txFilter.add(TransactionType.CUSTOM_ACTIVITY)
        }

        if (vouchers) txFilter.add(TransactionType.VOUCHER_PURCHASED)
        if (lots) txFilter.add(TransactionType.LOTTERY_PURCHASED)
        if (trees) txFilter.add(TransactionType.TREE_PLANTED)
        if (kudos) txFilter.add(TransactionType.KUDOS)
        if (referral) txFilter.add(TransactionType.USER_REFERRAL)

        return repo.fetchSummaries(fromDate, toDate, txFilter)
    }
}
