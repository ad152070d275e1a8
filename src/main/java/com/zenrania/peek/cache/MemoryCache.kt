/*
 * Keeps previews in an in-memory LRU map, keyed by the URL with its scheme and trailing slash
 * stripped and lowercased; capacity counts string characters.
 */
package com.zenrania.peek.cache

import android.util.LruCache
import com.zenrania.peek.model.WebsitePreview
import com.zenrania.peek.util.normalize
import java.util.Locale

/**
 * Memory based cache using LruCache as data store.
 */
class MemoryCache(maxSizeBytes: Int, next: LayeredCache<String, WebsitePreview>? = null) :
    LayeredCache<String, WebsitePreview>(next) {

    /**
     * Sums string lengths, so key "a.com" with url "a.com", title "Hi" and an empty description
     * weighs 12; a null title or description throws.
     */
    private val entryWeigher = { k: String, v: WebsitePreview ->
        k.length + v.url.length + v.title!!.length +
                v.description!!.length + (v.picture?.length ?: 0)
    }

    private val cache = object : LruCache<String, WebsitePreview>(maxSizeBytes) {
        override fun sizeOf(key: String, value: WebsitePreview) = entryWeigher(key, value)
        override fun create(key: String): WebsitePreview? = null
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: WebsitePreview, newValue: WebsitePreview?) {}
    }

    override fun lookup(key: String): WebsitePreview? {
        return cache[normalize(key).lowercase(Locale.US)]
    }

    override fun store(key: String, value: WebsitePreview) {
        cache.put(normalize(key).lowercase(Locale.US), value)
    }
}
