package com.zenrania.changers

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenrania.changers.service.sync.SyncWorker
import com.zenrania.changers.view.shared.AppModule
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Marketplace
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Jobs 46 and 49: the periodic sync and push, started as the app starts them (at login). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountServiceShadow::class])
class BackgroundJobsTest {

    companion object {
        private const val PASSWORD = "Secret123"

        /** As on a phone: Retrofit hands its callbacks to the main looper (see acct-status.md). */
        @BeforeClass
        @JvmStatic
        fun deviceVm() {
            System.setProperty("java.vm.name", "Dalvik")
        }
    }

    private val server get() = AppRun.server
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun loginSchedulesThePeriodicSyncWhichRuns() {
        val email = seed()
        login(email)
        assertEquals(WorkInfo.State.ENQUEUED, syncWork().state)
        assertTrue(runSync())
    }

    @Test
    @Config(instrumentedPackages = ["com.pusher.client"], shadows = [AccountServiceShadow::class])
    fun pushEventRefreshesTheBalanceAndBeamsGetsItsToken() {
        val backendBefore = System.getProperty("backend.url")
        val channels = Channels(server.marketplace.channelsSecret)
        System.setProperty("pusher.url", channels.start())
        try {
            val email = seed()
            login(email)
            val id = server.accounts.user(email)!!["id"].asLong
            val channel = "private-user.$id"
            repeat(20) { if (channels.subscribers(channel) == 0) AppRun.idle(1) }
            assertEquals(1, channels.subscribers(channel))
            assertTrue(server.marketplace.beamsTokens.containsKey(id))
            server.marketplace.grant(id, 75.0)
            channels.trigger(channel, "UserRecoinsUpdated", "{}")
            repeat(10) { if (AppModule.provideCommunityRepository().load()?.user?.recoins != 75.0) AppRun.idle(1) }
            assertEquals(75.0, AppModule.provideCommunityRepository().load()?.user?.recoins)
        } finally {
            System.clearProperty("pusher.url")
            backendBefore?.let { System.setProperty("backend.url", it) } ?: System.clearProperty("backend.url")
        }
    }

    // --- helpers ---

    /** A new account; returns its e-mail. */
    private fun seed(): String = uniqueEmail("background").also { server.accounts.addUser(it, PASSWORD, "Ben", "Berg") }

    private fun login(email: String): Activity {
        return openApp(email, PASSWORD)
    }

    private fun syncWork(): WorkInfo =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(SyncWorker::class.java.canonicalName!!).get().single()

    /** Runs the scheduled sync's worker as WorkManager does when its time and constraints are met. */
    private fun runSync(): Boolean {
        val work = syncWork()
        val params = WorkerParameters(work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), WorkManagerImpl.getInstance(context).workTaskExecutor, WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        val worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(context, SyncWorker::class.java.name, params)!!
        val result = worker.startWork()
        repeat(30) { if (!result.isDone) AppRun.idle(1) }
        AppRun.idle(3)
        return result.get(1, TimeUnit.SECONDS) is ListenableWorker.Result.Success
    }

    /** The Pusher Channels server the app connects to: a WebSocket server speaking the Channels protocol. */
    private class Channels(private val secret: String) {
        private val subscribed = ConcurrentHashMap<String, MutableSet<WebSocket>>()
        private val socketIds = ConcurrentHashMap<WebSocket, String>()
        private val ready = CountDownLatch(1)
        private val ws = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
                val socketId = "${conn.hashCode() and 0xffff}.${System.nanoTime() % 1_000_000}"
                socketIds[conn] = socketId
                conn.send(message("pusher:connection_established", null, """{"socket_id":"$socketId","activity_timeout":120}"""))
            }

            override fun onMessage(conn: WebSocket, text: String) {
                val message = JsonParser.parseString(text).asJsonObject
                when (message["event"].asString) {
                    "pusher:ping" -> conn.send(message("pusher:pong", null, "{}"))
                    "pusher:subscribe" -> {
                        val data = message["data"].let { if (it.isJsonObject) it.asJsonObject else JsonParser.parseString(it.asString).asJsonObject }
                        val channel = data["channel"].asString
                        if (data["auth"]?.asString?.endsWith(":" + Marketplace.channelSignature(secret, socketIds[conn], channel)) == true) {
                            subscribed.getOrPut(channel) { ConcurrentHashMap.newKeySet() }.add(conn)
                            conn.send(message("pusher_internal:subscription_succeeded", channel, "{}"))
                        } else {
                            conn.send(message("pusher:error", null, """{"message":"Invalid signature","code":4009}"""))
                        }
                    }
                }
            }

            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
                subscribed.values.forEach { it.remove(conn) }
            }

            override fun onError(conn: WebSocket?, ex: Exception) = ex.printStackTrace()

            override fun onStart() = ready.countDown()
        }

        fun start(): String {
            ws.isReuseAddr = true
            ws.start()
            ready.await(10, TimeUnit.SECONDS)
            return "ws://127.0.0.1:${ws.port}"
        }

        fun subscribers(channel: String) = subscribed[channel]?.size ?: 0

        fun trigger(channel: String, event: String, data: String) = subscribed[channel]?.forEach { it.send(message(event, channel, data)) }

        private fun message(event: String, channel: String?, data: String) = JsonObject().apply {
            addProperty("event", event)
            channel?.let { addProperty("channel", it) }
            addProperty("data", data)
        }.toString()
    }
}
