package com.zenrania.changers.domain.usecase

import com.zenrania.changers.domain.repository.SyncTimestampStore
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * main unit of reading source data use case worker
 * should provide implementation for callback and way of data upload strategy
 * by default its "uploadInBackGround and pass to Main Thread"
 *
 * @see CoroutineScope
 * @see Performable
 */
abstract class ReadEntity<T>(
    val callback: EntityCallback<T>,
    val backgroundContext: CoroutineScope,
    val mainContext: CoroutineScope
) : Performable {

    abstract val entityName: String

    protected open val refreshInterval: Long
        get() = TimeUnit.MINUTES.toMillis(10L)

    protected open val preLoad: Boolean = false

    // Some use cases give these two switches under their "is" names.
    protected open val isPreLoad: Boolean
        get() = preLoad

    protected open val retryInterval: Long
        get() = TimeUnit.MINUTES.toMillis(1L)

    protected open val forceRefresh: Boolean
        get() = false

    protected open val isForceRefresh: Boolean
        get() = forceRefresh

    protected abstract val lastFailureTable: SyncTimestampStore

    protected abstract val lastUpdateTable: SyncTimestampStore

    protected abstract fun loadRemote(): T?

    protected abstract fun loadCached(): T?

    final override fun perform() {
        // Every outcome reaches the callback through mainContext, never from the background scope
        // directly.
        backgroundContext.launch {
            try {
                val result = read()
                Logger.getGlobal().log(Level.INFO, "READ ENTITY $result")
                // A null read result throws here, so it is treated as a failure: the failure time
                // is recorded and the cache is tried.
                result!!
                mainContext.launch { callback.onSuccess(result) }
            } catch (error: Throwable) {
                error.printStackTrace()
                // This starts the retry window, so for retryInterval (default 1 minute) reads skip
                // remote unless forceRefresh is set.
                lastFailureTable.setTimestamp(entityName, System.currentTimeMillis())
                try {
                    // In the cached branch this calls loadCached a second time.
                    val cachedEntity = loadCached()
                    Logger.getGlobal().log(Level.INFO, "READ ENTITY $cachedEntity")
                    if (cachedEntity != null) {
                        mainContext.launch {
                            callback.onErrorWithCached(error, cachedEntity)
                        }
                    } else mainContext.launch { callback.onError(error) }
                } catch (errorWhenLoadingForCache: Throwable) {
                    errorWhenLoadingForCache.printStackTrace()
                    mainContext.launch { callback.onError(errorWhenLoadingForCache) }
                }
            }
        }
    }

    /**
     * This method and all the other methods below could be used to hook external caches.
     * For example first of all a cached version could be loaded from disk and then the newest
     * version could be loaded from the web.
     * The ReadEntity object assumes it is always called on a background thread,
     * so no other methods should be called directly from the main thread or it could block it.
     *
     * @return a [T]
     */
    protected open suspend fun read(): T? {
        var result: T?
        if (updating) {
            // in this case the data from the web should be loaded
            if (isPreLoad) {
                try {
                    val cached = loadCached()
                    if (cached != null) {
                        // The cached value is delivered before the remote load, so the callback
                        // may then get onSuccess or onErrorWithCached as well.
                        mainContext.launch { callback.onCached(cached) }
                    }
                } catch (error: Throwable) {
                    // A failing preload is swallowed so that the remote load still runs.
                    error.printStackTrace()
                }
            }

            result = loadRemote()
            if (result != null) {
                // Only a non-null remote result moves the update time, so after a null result
                // isTimeToUpdate stays true.
                lastUpdateTable.setTimestamp(entityName, System.currentTimeMillis())
            }
        } else {
            result = loadCached()

            // With no cache, remote is loaded even inside the retry window, and the update time is
            // not recorded here.
            if (result == null) result = loadRemote()
        }

        return result
    }

    /**
     * With defaults, a last update 15 min ago and a failure 30 s ago give false, so the cache is
     * read first.
     */
    private val updating: Boolean
        get() = isForceRefresh ||
                (isTimeToUpdate && !isWithinRetryInterval)

    private val isWithinRetryInterval: Boolean
        get() {
            // Strict comparison: a failure exactly retryInterval ago no longer blocks updating.
            val isWithinRetryInterval =
                System.currentTimeMillis() - lastFailureTable.get(entityName) < retryInterval

            Logger.getGlobal().log(
                Level.INFO,
                """Now: ${System.currentTimeMillis()}, 
                    |last failure: ${lastFailureTable.get(entityName)}, 
                    |retry interval: $retryInterval. 
                    |too close to last failure? $isWithinRetryInterval""".trimMargin()
            )
            return isWithinRetryInterval
        }

    protected open val isTimeToUpdate: Boolean
        get() {
            val isTime = System.currentTimeMillis() -
                    lastUpdateTable.get(entityName) > refreshInterval

            Logger.getGlobal().log(
                Level.INFO,
                """Now: ${System.currentTimeMillis()}, 
                    |last update: ${lastUpdateTable.get(entityName)}, 
                    |refresh interval: $refreshInterval. 
                    |time to update? $isTime""".trimMargin()
            )
            return isTime
        }

    interface EntityCallback<T> {

        fun onError(error: Throwable)

        fun onCached(cachedVersion: T) {}

        fun onErrorWithCached(error: Throwable, cachedVersion: T)

        fun onSuccess(entity: T)
    }

}
