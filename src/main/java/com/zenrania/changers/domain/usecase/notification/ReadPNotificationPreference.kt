/*
 * Supplies the notification preferences response to ReadEntity, which takes the callback and the
 * two coroutine scopes. loadRemote fetches fresh data and loadCached reads the stored value, both
 * from the same ValueStore. This subclass also provides the entity name and the two timestamp
 * tables.
 */
package com.zenrania.changers.domain.usecase.notification

import com.zenrania.changers.domain.model.notification.NotificationPrefsResponse
import com.zenrania.changers.domain.repository.SyncTimestampStore
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadEntity
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class ReadPNotificationPreference(
    callback: ReadEntity.EntityCallback<NotificationPrefsResponse>,
    executor: CoroutineScope,
    mainThread: CoroutineScope,
    val repository: ValueStore<NotificationPrefsResponse>,
    override val lastUpdateTable: SyncTimestampStore,
    override val lastFailureTable: SyncTimestampStore,
) : ReadEntity<NotificationPrefsResponse>(callback, executor, mainThread) {
    override val entityName: String = "NotificationPreferences"

    @Throws(IOException::class)
    override fun loadRemote(): NotificationPrefsResponse? = repository.fetchFresh()


    override fun loadCached(): NotificationPrefsResponse? = repository.load()


}
