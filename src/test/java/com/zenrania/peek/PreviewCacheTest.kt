/*
 * Checks that PreviewCache builds a preview from a fetched HTML page and serves it again without
 * the network. A MockWebServer answers every request with whatever `page` holds at that moment, so
 * each test assigns `page` before asking for a preview. setUp sets the JVM properties, starts the
 * server and initialises the cache, and tearDown undoes the proxy settings and stops the server.
 * The last test builds a DiskCache by hand over a next layer that never fetches anything.
 */
package com.zenrania.peek

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zenrania.peek.cache.DiskCache
import com.zenrania.peek.cache.LayeredCache
import com.zenrania.peek.model.WebsitePreview
import com.zenrania.peek.util.Sha1Hasher
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreviewCacheTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = MockWebServer()
    private var page = ""

    @Before fun setUp() {
        // Set by the Android runtime, not by the JVM; the preview loader sends it as user agent.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        // The loader tries https first; a closed proxy port makes that attempt fail at once
        // instead of stalling a TLS handshake against the plain-http test server.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "1")
        // The JVM exempts loopback hosts from proxies by default; an empty list keeps the test
        // server's host under the https proxy set above.
        System.setProperty("http.nonProxyHosts", "")
        server.dispatcher = object : Dispatcher() {
            // Reads `page` at dispatch time, so a test can change the body after the server has
            // started.
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setHeader("Content-Type", "text/html").setBody(page)
        }
        server.start()
        PreviewCache.initialize(context)
    }

    @After fun tearDown() {
        // Clears the proxy settings so they do not leak into other tests sharing this JVM.
        listOf("https.proxyHost", "https.proxyPort", "http.nonProxyHosts").forEach { System.clearProperty(it) }
        server.shutdown()
    }

    @Test fun previewFromMetaTagsThenFromCache() = runBlocking {
        page = """<html><head><title>Doc</title><meta property="og:title" content="Green commute">
            <meta name="twitter:description" content="Cycle to work"><meta property="og:image" content="/img/bike.png">
            </head><body><h1>Heading</h1><p>Body</p></body></html>"""
        val url = server.url("/post").toString()
        val preview = PreviewCache.getPreview(url)!!
        assertEquals("Green commute", preview.title)
        assertEquals("Cycle to work", preview.description)
        // The relative og:image path comes back resolved against the page URL, so "/img/bike.png"
        // becomes the server's absolute URL for that path.
        assertEquals(server.url("/img/bike.png").toString(), preview.picture)
        // Only one request reaches the server, because the https attempt ends at the closed proxy
        // port.
        assertEquals(1, server.requestCount)

        // With the server stopped, any later result has to come from the cache.
        server.shutdown()
        assertEquals(preview, PreviewCache.getPreview(url)) // memory layer
        PreviewCache.initialize(context)
        assertEquals(preview, PreviewCache.getPreview(url)) // disk layer, server gone
    }

    @Test fun withoutMetaTagsFallsBackToHeadingAndParagraph() = runBlocking {
        // Without meta tags, the first heading (an h2 here, not the title tag) becomes the title
        // and only the first paragraph becomes the description.
        page = "<html><head><title>Doc</title></head><body><h2>Heading</h2><p>First</p><p>Second</p></body></html>"
        val preview = PreviewCache.getPreview(server.url("/plain").toString())!!
        assertEquals("Heading", preview.title)
        assertEquals("First", preview.description)
        assertNull(preview.picture)
    }

    @Test fun pageLoadedTwiceAtOnceIsStillShown() {
        val url = server.url("/twice").toString()
        val loaded = WebsitePreview(url, "Twice", null, "Loaded")
        // This next layer answers every key with `loaded` and stores nothing, so the result
        // depends only on how the disk layer copes with a busy entry.
        val network = object : LayeredCache<String, WebsitePreview>(null) {
            override fun lookup(key: String) = loaded
            override fun store(key: String, value: WebsitePreview) = Unit
        }
        val disk = DiskCache(context.cacheDir.resolve("twice"), 1 shl 20, network)
        // Holds an editor open on the same SHA-1 key that the URL hashes to, so the get below
        // meets an entry that is still being written.
        val otherLoad = disk.diskLruCache.edit(Sha1Hasher.hash(url)) // the other row's load, still writing
        assertEquals(loaded, disk.get(url))
        // Releases the open editor once the check is done.
        otherLoad.abort()
    }
}
