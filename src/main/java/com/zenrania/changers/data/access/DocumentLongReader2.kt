/*
 * Turns a Couchbase Lite Document into a key-to-long function; absent or non-numeric properties
 * read as 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Document

/** Reads a long value.  */
internal class DocumentLongReader2(private val document: Document) : (String) -> Long {
    override fun invoke(key: String): Long {
        return document.getLong(key).toLong()
    }
}
