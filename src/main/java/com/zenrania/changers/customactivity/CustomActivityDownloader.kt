/*
 * Downloads custom activity specs that are not yet stored locally, one id per request, and saves
 * each result to the spec table. scheduleDownload merges new ids into a pending set and debounces
 * them for two seconds. fetch then works through the list head first, and each success or
 * not-found answer removes that id and posts a fetch of whatever is still pending. An atomic flag
 * allows one request in flight, ids answered as not found are remembered so later schedules skip
 * them, and listeners hear onComplete when the pending list runs out.
 */
package com.zenrania.changers.customactivity

import android.os.Handler
import android.os.Looper
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.app.App
import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao
import com.zenrania.changers.data.web.IOrganisationApi
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.organisation.OrganisationWebApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.Listenable
import com.zenrania.changers.shared.WeakListenerSet
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean

object CustomActivityDownloader : Listenable<CustomActivityDownloader.Listener> {
    private val database = CustomActivitySpecDao(App.database)
    override val listeners: WeakListenerSet<Listener> = WeakListenerSet()
    private val downloading = AtomicBoolean(false)
    private val handler = Handler(Looper.getMainLooper())
    private val api = OrganisationWebApi(EntityIdStore)
    /**
     * Ids still to fetch; this set grows in scheduleDownload and shrinks on a success or a
     * not-found answer.
     */
    private var pendingIds: Set<Long> = setOf()
    /**
     * Ids reported as not found; nothing here removes them, so they stay skipped for the life of
     * the process.
     */
    private var absentIds: Set<Long> = setOf()

    private fun fetch(
            ids: List<Long>,
            perPage: Int = 1,
            retryCount: Int = 0,
            retries: Int = 3,
    ) {
        // An empty list ends a run: the flag is released and each listener is notified.
        if (ids.isEmpty()) {
            downloading.set(false)
            listeners.toList().forEach { listener ->
                // downloadComplete
                listener.onComplete()
            }
            return
        }

        val id = ids.first()
        // A call made while a request is in flight is dropped, not queued.
        if (downloading.get()) {
            AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "WON'T FETCH CUSTOM ACTIVITIES: $id. CAUSE: DOWNLOADING? ${downloading.get()}")
            return
        }
        AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "WILL FETCH CUSTOM ACTIVITIES: $id")
        downloading.set(true)

        // The callback keeps the whole list so that a retry restarts from the same head id.
        api.fetchCustomActivity(
            id,
            FetchCallback(id, perPage, retryCount, retries, ids)
        )
    }

    private fun loadSpecs(): List<CustomActivitySpec> {
        return database.findAll()
    }

    fun scheduleDownload(customActivitySpecsToDownload: List<Long>) {
        val map = loadSpecs().associateBy { it.id }

        // Example: with pending {1} and a request for [2, 3, 4], where 3 is already stored and 4
        // is known absent, pending becomes {1, 2}.
        pendingIds = (pendingIds + customActivitySpecsToDownload.filter {
                !absentIds.contains(it) && !map.keys.contains(it)
            })
            .also {
                AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "TO DOWNLOAD: $it")
                AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "ABSENT ON SERVER: $absentIds")

            }
        // This clears everything queued on the handler, including retries and follow-up fetches
        // posted by callbacks, so a burst of calls leads to one fetch two seconds after the last
        // call.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            val missing = pendingIds.filter { map[it] == null }
            if (missing.isNotEmpty()) {
                fetch(missing)
            }
        }, 2000)
    }

    private class FetchCallback(
        private val id: Long,
        private val perPage: Int,
        private val retryCount: Int,
        private val retries: Int,
        private val ids: List<Long>,
    ) : BaseCallback<IOrganisationApi.ListCustomActivitiesResponse>() {
        /**
         * Releases the flag and retries the same list in 2 seconds.
         */
        override fun isSilentFailure(): Boolean
            {
                // always clean on silent fail.
                downloading.set(false)
                scheduleRetry()
                return true
            }

        override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
            downloading.set(false)
            // Branches on the code inside the parsed error body, not on httpStatusCode; a null
            // error falls to the else branch.
            return when (error?.code) {
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    absentIds = (absentIds + id)
                    pendingIds = (pendingIds - id)
                        .filterNot { it == id && absentIds.contains(id) }
                        .toSet()

                    AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "ABSENT: $absentIds, TO DOWNLOAD: $pendingIds")
                    handler.postDelayed({
                        // Continues from pendingIds rather than this callback's list, so ids added
                        // by scheduleDownload in the meantime are picked up.
                        fetch(pendingIds.toList(), perPage, retryCount + 1, retries)
                    }, 100)
                    return true
                }
                // On a rate limit the original list is retried after 60 seconds, and this is the
                // only branch that returns false.
                429 -> {
                    scheduleRetry(60)
                    false
                }
                else -> {
                    scheduleRetry(2)
                    true
                }
            }
        }

        override fun onSuccess(result: IOrganisationApi.ListCustomActivitiesResponse) {
            // Every spec in the response is stored, however many items it holds.
            for (activity in result.items) {
                database.insert(activity)
                AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "GOT CUSTOM ACTIVITIES: ${id}")
            }
            pendingIds = (pendingIds - id)
                .filterNot { it == id && absentIds.contains(id) }
                .toSet()

            downloading.set(false)
            // The next fetch is posted rather than called directly, so it runs after this callback
            // returns.
            handler.postDelayed({
                fetch(pendingIds.toList(), perPage, 0, retries)
            }, 100)
        }

        /**
         * Retries the whole list this callback was created with. retryCount also rises with every
         * follow-up fetch after a 404 and resets after a success, so with retries = 3, a failure
         * after three such steps only logs.
         */
        fun scheduleRetry(seconds: Long = 2) {
            if (retryCount < retries) {
                AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "CANNOT DOWNLOAD CUSTOM ACTIVITY $id. Retrying in ${seconds}s")
                handler.postDelayed({
                    fetch(ids, perPage, retryCount + 1, retries)
                }, seconds * 1000)
            } else {
                AppLogger.logRaw(CustomActivityDownloader::class.simpleName, "CANNOT DOWNLOAD CUSTOM ACTIVITIES $pendingIds")
            }
        }
    }

    /**
     * Listeners are called on the main looper, because an empty list reaches fetch only through
     * work posted to the handler.
     */
    interface Listener {
        fun onComplete()
    }
}
