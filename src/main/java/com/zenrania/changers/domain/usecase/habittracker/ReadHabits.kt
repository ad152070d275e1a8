/*
 * Reads the habits for one action type and an optional date. It gives ReadEntity a cache loader
 * and a remote loader, and both pass the same filter values to a HabitRepository. The loaders are
 * overrides, so ReadEntity's code decides when each runs, using the callback, scopes, timestamp
 * stores and entity name supplied here.
 */
package com.zenrania.changers.domain.usecase.habittracker

import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadHabits(
    callback: ReadEntity.EntityCallback<kotlin.collections.List<HabitBuilder>>,
    backgroundContext: CoroutineScope,
    mainContext: CoroutineScope,
    lastUpdateTable: SyncTimestampStore,
    lastFailureTable: SyncTimestampStore,
    val repository: HabitRepository,
    val date: String? = null,
    val actionType: String = "custom_activity"
) :
    ReadEntity<kotlin.collections.List<HabitBuilder>>(
        callback,
        backgroundContext,
        mainContext,
    ) {

    /**
     * The stores are kept through overrides because ReadEntity declares them as overridable
     * members rather than taking them in its constructor.
     */
    override val lastUpdateTable: SyncTimestampStore = lastUpdateTable
    override val lastFailureTable: SyncTimestampStore = lastFailureTable
    override val entityName: String = "Habits"

    /**
     * A null date is passed through unchanged, so the repository decides what an absent date
     * means. actionType falls back to "custom_activity".
     */
    override fun loadCached(): kotlin.collections.List<HabitBuilder> =
        repository.loadCached(actionType = actionType, date = date)

    @Throws(IOException::class)
    override fun loadRemote(): kotlin.collections.List<HabitBuilder> =
        repository.loadRemote(actionType = actionType, date = date)

    /**
     * Only loadRemote declares IOException, so network failures are expected on the remote path
     * alone.
     */
    interface HabitRepository {

        fun loadCached(
            actionType: String,
            date: String?
        ): kotlin.collections.List<HabitBuilder>

        @Throws(IOException::class)
        fun loadRemote(
            actionType: String,
            date: String?
        ): kotlin.collections.List<HabitBuilder>
    }
}
