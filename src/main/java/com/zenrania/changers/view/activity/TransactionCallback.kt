/*
 * Handles one page of a paged transaction read for an ActivitiesFragment and continues the load.
 * Each instance holds the month, the load's offset and total, and the transactions gathered so
 * far. A success or cached result marks the month loaded, then after 100 ms calls loadTransactions
 * again with the offset advanced and the lists joined. A plain error flags the fragment and
 * reports the failure instead.
 */
package com.zenrania.changers.view.activity

import com.zenrania.changers.domain.model.activity.Transaction
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.errors.ErrorReporter
import org.joda.time.LocalDate

class TransactionCallback(
    private val fragment: ActivitiesFragment,
    private val date: LocalDate,
    private val offset: Int,
    private val total: Int,
    private val previous: List<Transaction>
) :
    ReadEntity.EntityCallback<List<Transaction>> {
    override fun onError(throwable: Throwable) {
        fragment.loadError = true
        ErrorReporter.reportThrowable(throwable)
        fragment.onLoadFailed()
    }

    override fun onErrorWithCached(throwable: Throwable, cachedVersion: List<Transaction>) {
        AppLogger.logException(ActivitiesFragment::class.simpleName, throwable)
        // A cached result is treated like a success; the error is only logged.
        deliver(cachedVersion)
    }

    override fun onSuccess(entity: List<Transaction>) {
        deliver(entity)
    }

    private fun deliver(transactions: List<Transaction>) {
        fragment.monthLoadState[date] = true
        // If the fragment has no view, nothing is posted and the load stops.
        fragment.view?.postDelayed(DelayedLoad(transactions), 100)
    }

    private inner class DelayedLoad(val transactions: List<Transaction>) : Runnable {
        override fun run() {
            // For example, offset 20 with 10 new transactions continues at 30, with the previous
            // transactions followed by the new ones.
            fragment.loadTransactions(offset + transactions.size, total, previous + transactions)
        }
    }
}
