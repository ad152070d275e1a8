/*
 * Reads the list of kudos participants through the ReadEntity base class. The base class receives
 * the callback and both coroutine scopes, and the two timestamp stores passed in fill its table
 * properties.
 */
package com.zenrania.changers.domain.usecase.kudos

import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadKudosParticipants(
        callback:ReadEntity.EntityCallback<List<KudosParticipant>>
        , backgroundContext:CoroutineScope
        , mainContext:CoroutineScope
        ,override val lastUpdateTable: SyncTimestampStore
        ,override val lastFailureTable: SyncTimestampStore
        ,val repository:ValueStore<List<KudosParticipant>>
):ReadEntity<List<KudosParticipant>>(callback, backgroundContext, mainContext){
    override val entityName: String="OrganisationEntitites"
    /**
     * Both the cached hook and the remote hook call the store's fetchFresh, so a null result or an
     * IOException from that store passes out of either hook unchanged.
     */
    @Throws(IOException::class)
    override fun loadCached(): List<KudosParticipant>? {
        return repository.fetchFresh()
    }

    @Throws(IOException::class)
    override fun loadRemote(): List<KudosParticipant>? {
        return repository.fetchFresh()
    }
}
