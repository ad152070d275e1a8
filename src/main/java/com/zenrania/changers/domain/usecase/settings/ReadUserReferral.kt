/*
 * Adapts a UserReferral ValueStore to ReadEntity through load and fetchFresh, and swaps in a fixed
 * refresh interval in place of the one ReadEntity would otherwise supply.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.profile.UserReferral
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Unlike the profile reader, preLoad defaults to true here, so callers must pass false to skip it.
 */
class ReadUserReferral(
    callback: ReadEntity.EntityCallback<UserReferral>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: ValueStore<UserReferral>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val forceRefresh: Boolean = false,
    override val preLoad: Boolean = true
) : ReadEntity<UserReferral>(callback, executor, mainThread) {

    override val entityName: String = "UserReferral"
    override fun loadCached() = repository.load()
    @Throws(IOException::class)
    override fun loadRemote() = repository.fetchFresh()
    /**
     * The getter recomputes TimeUnit.SECONDS.toMillis(10) on each access, which gives 10,000
     * milliseconds.
     */
    override val refreshInterval: Long
        get() = TimeUnit.SECONDS.toMillis(10)
}
