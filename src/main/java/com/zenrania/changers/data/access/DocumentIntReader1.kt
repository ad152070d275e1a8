/*
 * Turns a Couchbase Lite Document into a key-to-int function; absent or non-numeric properties
 * read as 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Document

/** Reads an integer value.  */
internal class DocumentIntReader1(private val document: Document) : (String) -> Int {
    override fun invoke(key: String): Int {
        return document.getInt(key)
    }
}
