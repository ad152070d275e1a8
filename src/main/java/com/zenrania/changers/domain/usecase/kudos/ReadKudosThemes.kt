/*
 * Reads the kudos themes as an ArrayList through the ReadEntity base class. It is built like the
 * participant reader but has its own entity name.
 */
package com.zenrania.changers.domain.usecase.kudos

import com.zenrania.changers.domain.model.kudos.KudosTheme
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadKudosThemes(
     callback:ReadEntity.EntityCallback<ArrayList<KudosTheme>>
    , backgroundContext:CoroutineScope
    , mainContext:CoroutineScope
    ,override val lastUpdateTable:SyncTimestampStore
    ,override val lastFailureTable:SyncTimestampStore
    ,val repository:ValueStore<ArrayList<KudosTheme>>
): ReadEntity<ArrayList<KudosTheme>>(callback, backgroundContext, mainContext){
     /**
      * Neither hook keeps data of its own: both return the result of the value store's fetchFresh,
      * and any null or IOException goes straight back to the base class.
      */
     @Throws(IOException::class)
     override fun loadRemote(): ArrayList<KudosTheme>?
    {
        return repository.fetchFresh()
    }

    @Throws(IOException::class)
    override fun loadCached(): ArrayList<KudosTheme>?
    {
        return repository.fetchFresh()
    }

    override val entityName: String = "KudosThemes"
}
