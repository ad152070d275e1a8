/*
 * Turns a Couchbase Lite Dictionary into a key-to-string function that yields null for absent or
 * non-string entries.
 */
package com.zenrania.changers.data.access

import com.couchbase.lite.Dictionary

/** Reads a string value.  */
internal class DictionaryStringReader5(private val dictionary: Dictionary) : (String) -> String? {
    override fun invoke(key: String): String? {
        return dictionary.getString(key)
    }
}
