/*
 * Turns a Couchbase Lite Dictionary into a key-to-double function; absent or non-numeric entries
 * read as 0.0.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

/** Reads a double value.  */
internal class DictionaryDoubleReader2(private val dictionary: Dictionary) : (String) -> Double {
    override fun invoke(key: String): Double {
        return dictionary.getDouble(key)
    }
}
