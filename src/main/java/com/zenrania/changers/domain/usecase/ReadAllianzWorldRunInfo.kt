/*
 * Reads the single AllianzWorldRunInfo value through the ReadEntity base class. loadRemote is
 * wired to the value store's fetchFresh and loadCached to its load, and save is never called here.
 * The callback and both scopes go straight to the base class. forceRefresh is not overridden here.
 */
package com.zenrania.changers.domain.usecase

import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadAllianzWorldRunInfo(
    callback: ReadEntity.EntityCallback<AllianzWorldRunInfo>,
    backgroundScope: CoroutineScope,
    mainScope: CoroutineScope,
    val repository: ValueStore<AllianzWorldRunInfo>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
) : ReadEntity<AllianzWorldRunInfo>(callback, backgroundScope, mainScope) {


    override val entityName = "AllianzWorldRunInfo"

    @Throws(IOException::class)
    override fun loadRemote(): AllianzWorldRunInfo? {
        // An IOException from fetchFresh is declared, not caught, so it propagates to whoever
        // calls loadRemote.
        return repository.fetchFresh()
    }

    override fun loadCached(): AllianzWorldRunInfo? {
        return repository.load()
    }


}
