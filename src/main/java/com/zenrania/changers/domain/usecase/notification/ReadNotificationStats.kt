/*
 * Supplies notification statistics to ReadEntity, which takes the callback and the two coroutine
 * scopes. The subclass provides the two load methods, an entity name and the two
 * SyncTimestampStore tables that the base class declares.
 */
package com.zenrania.changers.domain.usecase.notification

import com.zenrania.changers.domain.model.notification.NotificationStats
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadNotificationStats(
    callback: ReadEntity.EntityCallback<NotificationStats>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    private val repository: ValueStore<NotificationStats>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
) : ReadEntity<NotificationStats>(callback, executor, mainThread) {

    @Throws(IOException::class)
    override fun loadRemote(): NotificationStats? = repository.fetchFresh()

    /**
     * Delegates to loadRemote, so even the cached read calls fetchFresh and can throw the same
     * IOException.
     */
    @Throws(IOException::class)
    override fun loadCached(): NotificationStats? = loadRemote()

    override val entityName: String = "NotificationStats"

}
