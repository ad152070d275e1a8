package com.zenrania.peek.cache

import android.util.Log
import android.webkit.URLUtil
import com.zenrania.peek.model.WebsitePreview
import com.zenrania.peek.util.PreviewExtractor
import com.zenrania.peek.util.normalize
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Network based cache loading previews with Jsoup; it stores nothing.
 */
class NetworkCache : LayeredCache<String, WebsitePreview>(null) {

    override fun lookup(key: String): WebsitePreview? {

        var doc: Document? = null
        val originalUrl: String = key
        var url: String = key
        // Attempt getting preview for secure protocol
        if (!URLUtil.isHttpsUrl(key)) {
            url = "https://" + normalize(key)
        }

        // Loading a document
        try {
            doc = Jsoup.connect(url).userAgent(System.getProperty("http.agent")).get()
        } catch (t: Throwable) {
            // If preview for the secure protocol could not be loaded, try loading the original url
            Log.e("PEEK", "Cannot load preview", t)
            // Any failure of the https attempt falls back to the key as given; if both fail, null
            // makes get report a miss.
            try {
                doc = Jsoup.connect(originalUrl).userAgent(System.getProperty("http.agent")).get()
            } catch (t: Throwable) {
                Log.e("PEEK", "Cannot load preview", t)
            }
        }
        // The preview is built against the caller's key, not the https rewrite.
        return if (doc != null) PreviewExtractor.buildPreview(doc, originalUrl) else null
    }

    override fun store(key: String, value: WebsitePreview) {}
}
