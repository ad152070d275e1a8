/*
 * Turns a Couchbase Lite Dictionary into a key-to-int function; absent or non-numeric entries read
 * as 0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

/** Reads an integer value.  */
internal class DictionaryIntReader1(private val dictionary: Dictionary) : (String) -> Int {
    override fun invoke(key: String): Int {
        return dictionary.getInt(key)
    }
}
