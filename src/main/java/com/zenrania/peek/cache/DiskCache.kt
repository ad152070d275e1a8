package com.zenrania.peek.cache

import com.zenrania.peek.model.WebsitePreview
import com.zenrania.peek.util.Sha1Hasher
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File

/**
 * Disk based LayeredCache using DiskLruCache as data store.
 */
class DiskCache(val directory: File, val maxSize: Int, next: LayeredCache<String, WebsitePreview>?)
    : LayeredCache<String, WebsitePreview>(next) {

    /**
     * Opens or reuses the store in directory; maxSize is the byte limit handed to it.
     */
    val diskLruCache: DiskLruCache = DiskLruCache.open(directory, 5036, 4, maxSize.toLong())

    private fun keyFor(url: String) = Sha1Hasher.hash(url)

    override fun lookup(key: String): WebsitePreview? {
        var prvw: WebsitePreview?
        val saved = diskLruCache.get(keyFor(key))
        if (saved != null) {
            prvw = WebsitePreview(
                    saved.getString(URL),
                    saved.getString(TITLE),
                    saved.getString(IMAGE).ifEmpty { null },
                    saved.getString(DESCRIPTION)
            )
        } else {
            prvw = null
        }
        return prvw
    }

    // A page loaded twice at once (two rows showing it) is written by the first of them; the
    // store hands the second no editor.
    override fun store(key: String, value: WebsitePreview) {
        val editor = diskLruCache.edit(keyFor(key)) ?: return
        editor.set(TITLE, value.title)
        editor.set(DESCRIPTION, value.description)
        editor.set(IMAGE, value.picture ?: "")
        editor.set(URL, value.url)
        editor.commit()
    }

    /**
     * Value slot per field; store and lookup must agree on these indices.
     */
    companion object {
        private const val TITLE = 0
        private const val DESCRIPTION = 1
        private const val IMAGE = 2
        private const val URL = 3

    }
}
