/*
 * Reads the entities of one organisation through the ReadEntity base class. The organisation id is
 * fixed when the object is built, so every load asks for that same id. The nested repository
 * interface declares the source this reader needs, and callers may supply any implementation of
 * it.
 */
package com.zenrania.changers.domain.usecase.kudos

import com.zenrania.changers.domain.model.kudos.OrganisationEntity
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadOrganisationEntities(
   callback:ReadEntity.EntityCallback<ArrayList<OrganisationEntity>>
  , backgroundContext:CoroutineScope
  , mainContext:CoroutineScope
  ,override val lastUpdateTable:SyncTimestampStore
  ,override val lastFailureTable:SyncTimestampStore
  ,val repository: OrganisationEntityRepository
  ,val organisationId:Long

):ReadEntity<ArrayList<OrganisationEntity>>(callback, backgroundContext, mainContext){
    /**
     * Both the remote and the cached load call fetchEntities with the stored organisationId.
     */
    @Throws(IOException::class)
    override fun loadRemote(): ArrayList<OrganisationEntity>? {
        return repository.fetchEntities(organisationId)
    }

    @Throws(IOException::class)
    override fun loadCached(): ArrayList<OrganisationEntity>?
    {
        return repository.fetchEntities(organisationId)
    }

    override val entityName: String="OrganisationEntitites"

    // Source of the entities belonging to an organisation
    interface OrganisationEntityRepository{
        @Throws(IOException::class)
        fun loadCachedEntities(id:Long):ArrayList<OrganisationEntity>?
        @Throws(IOException::class)
        fun fetchEntities(id:Long):ArrayList<OrganisationEntity>?
    }

}
