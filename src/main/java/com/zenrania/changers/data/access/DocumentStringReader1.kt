/*
 * Turns a Couchbase Lite Document into a key-to-string function yielding null for absent or
 * non-string properties.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Document

/** Reads a string value.  */
internal class DocumentStringReader1(private val document: Document) : (String) -> String? {
    override fun invoke(key: String): String? {
        return document.getString(key)
    }
}
