/*
 * Creates a batch of manual mobility entries through a repository and reports the responses to a
 * callback. perform() runs repo.create on the executor scope, then calls onSuccess or onError
 * inside mainThread, so callback code runs only there.
 */
package com.zenrania.changers.domain.usecase.manualentry

import com.zenrania.changers.domain.model.activity.CreateMobilityActivityResponse
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.usecase.Performable
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CreateManualEntries(
    val callback: ManualEntryCallback,
    val entries: List<ManualEntry>,
    val repo: ManualEntryRepository,
    val mainThread: CoroutineScope,
    val executor: CoroutineScope
) : Performable {

    /**
     * Exactly one of these methods is called per perform().
     */
    interface ManualEntryCallback {

        fun onSuccess(transactions: List<CreateMobilityActivityResponse>)

        fun onError(throwable: Throwable)
    }

    interface ManualEntryRepository {
        @Throws(IOException::class)
        fun create(entries: List<ManualEntry>): List<CreateMobilityActivityResponse>
    }

    override fun perform() {
        executor.launch {
            try {
                // The whole list goes to the repository in one call, so one failure reports an
                // error for the entire batch.
                val transactions = repo.create(entries)
                mainThread.launch {
                    // The responses are handed over as the repository returned them, with no
                    // mapping back to entries.
                    callback.onSuccess(transactions)
                }
            } catch (ex: Throwable) {
                mainThread.launch {
                    callback.onError(ex)
                }
            }
        }

    }

    data class ManualEntry(
        val distance: Distance,
        val date: String,
        val activityType: TransactionType,
        val timestamp: Long,
        val seconds: Long?
    )
}
