/*
 * Supplies the notification list to ReadEntity, which takes the callback and the two coroutine
 * scopes. This subclass provides the remote and cached loads from one ValueStore, an entity name
 * and the two SyncTimestampStore tables.
 */
package com.zenrania.changers.domain.usecase.notification

import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadNotifications(
    callback: ReadEntity.EntityCallback<List<Notification>>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: ValueStore<List<Notification>>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
) : ReadEntity<List<Notification>>(callback, executor, mainThread) {

    /**
     * Fetches a fresh list from the repository. A null result is passed through to the base class
     * unchanged.
     */
    @Throws(IOException::class)
    override fun loadRemote(): List<Notification>? = repository.fetchFresh()

    /**
     * Reads the stored copy through load instead of fetchFresh. This is the one split between the
     * two load paths.
     */
    @Throws(IOException::class)
    override fun loadCached(): List<Notification>? = repository.load()

    override val entityName: String = "Notifications"

}
