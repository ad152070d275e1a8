package com.zenrania.changers.service.sync

import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository

/**
 * One named step of the periodic sync. Submit tasks (isUpdate = true) sort before the update
 * tasks, then by name; lastExecuted is the last success SyncWorker stored under the name.
 */
class SyncTask(
    val name: String,
    private val command: () -> Boolean,
    private val isUpdate: Boolean
) : Comparable<SyncTask> {

    val lastExecuted: Long
        get() = LastSuccessTimeRepository.get(name)

    fun execute(): Boolean = command()

    override fun compareTo(other: SyncTask): Int =
        compareValuesBy(this, other, { !it.isUpdate }, { it.name })
}
