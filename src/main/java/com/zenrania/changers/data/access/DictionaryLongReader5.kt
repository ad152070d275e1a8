/*
 * Turns a Couchbase Lite Dictionary into a key-to-long function; absent or non-numeric entries
 * read as 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

/** Reads a long value.  */
internal class DictionaryLongReader5(private val dictionary: Dictionary) : (String) -> Long {
    override fun invoke(key: String): Long {
        return dictionary.getLong(key)
    }
}
