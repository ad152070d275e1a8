/*
 * Reads activity info for a collection of transaction types by supplying two loaders to the
 * ReadEntity base class: loadCached asks the source for cached data and loadRemote asks it for
 * fresh data. The callback and both coroutine scopes go straight to the base class. This class
 * supplies the entity name, the two timestamp stores and the forceRefresh flag as overrides.
 */
package com.zenrania.changers.domain.usecase

import com.zenrania.changers.data.repository.activity.ActivityInfoRepo
import com.zenrania.changers.data.repository.shared.EmptyTokenException
import com.zenrania.changers.domain.model.activity.ActivityInfo
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.domain.repository.SyncTimestampStore
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * transactionType defaults to TransactionType.getActivityTypes() copied into a list, and
 * forceRefresh defaults to false.
 */
class ReadActivityInfo(
    callback: Callback,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repo: ActivityInfoSource,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val forceRefresh: Boolean = false,
    private val transactionType: Collection<TransactionType> = TransactionType.getActivityTypes().toList()
) : ReadEntity<Collection<ActivityInfo>>(callback, executor, mainThread) {


    override val entityName = "ActivityInfo"

    interface Callback : ReadEntity.EntityCallback<Collection<ActivityInfo>>

    /**
     * Both fetches may throw ActivitiesInfoNotFoundException, EmptyTokenException or IOException.
     * loadCached and loadRemote redeclare these exceptions instead of catching them.
     */
    interface ActivityInfoSource {

        @Throws(ActivityInfoRepo.ActivitiesInfoNotFoundException::class, EmptyTokenException::class, IOException::class)
        fun fetchByTypes(mobilityTypes: Collection<TransactionType>): Collection<ActivityInfo>

        @Throws(ActivityInfoRepo.ActivitiesInfoNotFoundException::class, EmptyTokenException::class, IOException::class)
        fun fetchCachedByTypes(mobilityTypes: Collection<TransactionType>): Collection<ActivityInfo>

    }

    @Throws(ActivityInfoRepo.ActivitiesInfoNotFoundException::class, EmptyTokenException::class, IOException::class)
    override fun loadCached(): Collection<ActivityInfo>? {
        // The cached and remote paths pass the same transactionType collection, so both return
        // data for the same types.
        return repo.fetchCachedByTypes(transactionType)
    }

    @Throws(ActivityInfoRepo.ActivitiesInfoNotFoundException::class, EmptyTokenException::class, IOException::class)
    override fun loadRemote(): Collection<ActivityInfo>? {
        return repo.fetchByTypes(transactionType)
    }

}
