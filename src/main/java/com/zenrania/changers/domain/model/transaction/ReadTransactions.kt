/*
 * Reads transactions for a date range from a local or a remote repository source and keeps only
 * those the constructor's filters allow. The ReadEntity hooks loadCached and loadRemote differ
 * only in which repository method they call. Both pass the raw list through filterTransactions, so
 * cached and fresh results follow the same rules. The filters and dates are fixed for each
 * instance.
 */
package com.zenrania.changers.domain.model.transaction

import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.model.tracking.isCustomActivity
import com.zenrania.changers.domain.model.tracking.isKudos
import com.zenrania.changers.domain.model.tracking.isLot
import com.zenrania.changers.domain.model.tracking.isReferral
import com.zenrania.changers.domain.model.tracking.isTree
import com.zenrania.changers.domain.model.tracking.isVoucher
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import java.io.IOException

import kotlinx.coroutines.CoroutineScope

class ReadTransactions(
    callback: ReadEntity.EntityCallback<List<Transaction>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repo: TransactionRepository,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    private val fromDate: String,
    private val toDate: String,
    private val mobilityFilter: List<Int> = TransactionType.getActivityTypes().map { it.code },
    private val customCategoryFilter: List<String>,
    private val vouchers: Boolean = true,
    private val lots: Boolean = true,
    override val isPreLoad: Boolean = false,
    private val trees: Boolean = true,
    private val kudos: Boolean = true,
    private val referral: Boolean = true,
    override val isForceRefresh: Boolean = false
) : ReadEntity<List<Transaction>>(callback, executor, mainThread) {

    // fetchLocal declares no checked exceptions, while fetchRemote may throw IOException or
    // InterruptedException.
    interface TransactionRepository {
        fun fetchLocal(
            fromDate: String,
            toDate: String
        ): List<Transaction>

        @Throws(IOException::class, InterruptedException::class)
        fun fetchRemote(
            fromDate: String,
            toDate: String
        ): List<Transaction>
    }

    override val entityName = "Transactions+fromDate=$fromDate+toDate=$toDate"

    /** Keeps only the transactions whose type is enabled by the filters. */
    fun filterTransactions(transactions: List<Transaction>): List<Transaction> {
        // The result is a new list in input order, and an empty input gives an empty result.
        val filtered = mutableListOf<Transaction>()
        transactions.forEach {
            // The first matching branch decides. A type whose code is in mobilityFilter is kept
            // without checking the boolean flags, and a transaction that matches no branch is
            // dropped.
            when {
                // A null transactionTypeId yields a null code, which the Int list never contains,
                // so evaluation moves on to the later branches.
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
                    // Custom activities are kept by category. With customCategoryFilter ["sport"],
                    // a slug of "sport" is kept, while "safety" or a missing (null) slug is
                    // dropped.
                    if (customCategoryFilter.contains(it.entity?.customActivity?.category?.slug)) {
                        filtered.add(it)
                    }
                }

                it.transactionTypeId.isTree() -> {
                    if (trees) {
                        filtered.add(it)
                    }
                }

                it.transactionTypeId.isKudos() -> {
                    if (kudos) {
                        filtered.add(it)
                    }
                }

                it.transactionTypeId.isReferral() -> {
                    if (referral) {
                        filtered.add(it)
                    }
                }
            }
        }
        return filtered
    }

    override fun loadCached(): List<Transaction> {
        // The cached result gets the same filtering as the remote one, so switching between the
        // two paths does not change which types appear.
        return filterTransactions(repo.fetchLocal(fromDate, toDate))

    }

    @Throws(IOException::class, InterruptedException::class)
    override fun loadRemote(): List<Transaction> {
        // Failures from fetchRemote propagate unchanged because nothing here catches them.
        return filterTransactions(repo.fetchRemote(fromDate, toDate))
    }
}
