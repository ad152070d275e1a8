/*
 * Reads team types through the ReadEntity flow, taking fresh and stored lists from one value
 * store.
 */
package com.zenrania.changers.domain.usecase

import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import kotlinx.coroutines.CoroutineScope

class ReadTeamTypes(
    callback: ReadEntity.EntityCallback<List<TeamType>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    val repository: ValueStore<List<TeamType>>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    forceRefresh: Boolean
) : ReadEntity<List<TeamType>>(callback, executor, mainThread) {

    override val entityName: String
        get() = "TeamType"

    /**
     * Turning this on makes perform fetch remotely even inside the refresh or retry interval.
     */
    override val forceRefresh = forceRefresh

    /**
     * A null result leaves the update timestamp unchanged and ends in the error callbacks.
     */
    override fun loadRemote(): List<TeamType>? = repository.fetchFresh()

    override fun loadCached(): List<TeamType>? = repository.load()
}
