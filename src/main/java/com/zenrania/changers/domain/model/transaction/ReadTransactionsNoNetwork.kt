/*
 * Reads transactions for a date range only from the repository's local source and filters them. It
 * reuses ReadTransactions.TransactionRepository but never calls fetchRemote, because loadRemote
 * simply returns loadCached. The filter applies the ReadTransactions rules for mobility codes,
 * vouchers, lots and custom categories only.
 */
package com.zenrania.changers.domain.model.transaction

import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.isCustomActivity
import com.zenrania.changers.domain.model.tracking.isLot
import com.zenrania.changers.domain.model.tracking.isVoucher
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity

import kotlinx.coroutines.CoroutineScope

class ReadTransactionsNoNetwork(
    callback: ReadEntity.EntityCallback<List<Transaction>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repo: ReadTransactions.TransactionRepository,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    private val fromDate: String,
    private val toDate: String,
    private val mobilityFilter: List<Int> = TransactionType.getActivityTypes().map { it.code },
        private val customCategoryFilter: List<String> = listOf("nutrition","sport","medical","conscious_living","safety"),
    private val vouchers: Boolean = true,
    private val lots: Boolean = true
) : ReadEntity<List<Transaction>>(callback, executor, mainThread) {

    override val entityName = "Transactions+fromDate=$fromDate+toDate=$toDate"

    /** Keeps only the transactions whose type is enabled by the filters. */
    fun filterTransactions(transactions: List<Transaction>): List<Transaction> {
        val filtered = mutableListOf<Transaction>()
        transactions.forEach {
            // There are no tree, kudos or referral branches here, so those transactions are
            // dropped unless their type code appears in mobilityFilter. As in ReadTransactions,
            // the first matching branch wins and unmatched types are dropped.
            when {
                mobilityFilter.contains(it.transactionTypeId?.code) -> {
                    filtered.add(it)
                }

                it.transactionTypeId.isVoucher() -> {
                    if (vouchers) {
                        filtered.add(it)
                    }
                }

                it.transactionTypeId.isLot() -> {
                    if (lots) {
                        filtered.add(it)
                    }
                }

                it.transactionTypeId.isCustomActivity() -> {
                    // A transaction is kept only when its custom activity's category slug is in
                    // customCategoryFilter. With the default list, a slug such as "sport" passes,
                    // while a null slug never does.
                    if (customCategoryFilter.contains(it.entity?.customActivity?.category?.slug)) {
                        filtered.add(it)
                    }
                }
            }
        }
        return filtered
    }

    override fun loadCached(): List<Transaction> {
        return filterTransactions(repo.fetchLocal(fromDate, toDate))
    }

    override fun loadRemote(): List<Transaction> {
        // Sending the remote path to the local read keeps every load on fetchLocal, which is why
        // neither load method carries a @Throws annotation.
        return loadCached()
    }
}
