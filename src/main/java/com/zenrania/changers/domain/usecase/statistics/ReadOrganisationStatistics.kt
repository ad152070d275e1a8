/*
 * Does for organisation statistics what the user-statistics reader does for user statistics.
 * ReadEntity receives the callback and scopes. This class supplies the name, the two
 * SyncTimestampStore instances, the force-refresh and pre-load flags (both false by default) and
 * the cached and remote loaders.
 */
package com.zenrania.changers.domain.usecase.statistics

import com.zenrania.changers.domain.model.statistics.OrganisationStatistics
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadOrganisationStatistics(
    callback: ReadEntity.EntityCallback<OrganisationStatistics>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: ValueStore<OrganisationStatistics>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val isForceRefresh: Boolean = false,
    override val isPreLoad: Boolean = false
): ReadEntity<OrganisationStatistics>(callback, executor, mainThread) {

    /**
     * The getter returns this fixed label on every access, so no backing field is stored.
     */
    override val entityName: String
        get() = "OrganisationStatistics"

    override fun loadCached(): OrganisationStatistics? =
        repository.load()

    /**
     * Delegates to fetchFresh, which may throw IOException; a null result is returned unchanged.
     */
    @Throws(IOException::class)
    override fun loadRemote(): OrganisationStatistics? =
        repository.fetchFresh()

}
