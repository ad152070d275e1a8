/*
 * Wraps a Couchbase Lite Document, rather than a Dictionary, as a key-to-Long function via
 * getLong, so missing keys yield 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Document

internal class DocumentLongGetter(private val receiver: Document) : (String) -> Long {
    override operator fun invoke(key: String): Long = receiver.getLong(key)
}
