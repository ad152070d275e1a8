/*
 * Adapts a Profile ValueStore to ReadEntity by passing the callback and both scopes straight to
 * the superclass, while this class supplies the name, the cached and remote loaders and the two
 * timestamp stores.
 */
package com.zenrania.changers.domain.usecase.settings

import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * forceRefresh and preLoad both default to false, so callers must opt in to either one.
 */
class ReadProfile(
    callback: ReadEntity.EntityCallback<Profile>,
    backgroundScope: CoroutineScope,
    mainScope: CoroutineScope,
    private val repository: ValueStore<Profile>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
    override val forceRefresh: Boolean = false,
    override val preLoad: Boolean = false
) : ReadEntity<Profile>(callback, backgroundScope, mainScope) {

    override val entityName: String = "Profile"
    override fun loadCached() = repository.load()
    @Throws(IOException::class)
    override fun loadRemote() = repository.fetchFresh()
}
